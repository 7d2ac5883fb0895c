// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which is not served here.
// Events are kept in memory; nothing leaves the machine.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static final List<Map<String, Object>> events =
            Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    /** Pages are not collected, whatever the mode. */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, ?> attrs) {
        Map<String, Object> event = new HashMap<>();
        if (attrs != null) {
            event.putAll(attrs);
        }
        event.put("event", eventId);
        events.add(event);
    }

    /** The events recorded so far, each with its name under "event". */
    public static List<Map<String, Object>> getEvents() {
        return events;
    }
}
