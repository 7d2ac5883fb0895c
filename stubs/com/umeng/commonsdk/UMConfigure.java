// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk), which is not served here.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Nothing to set up: no data leaves the machine. */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
