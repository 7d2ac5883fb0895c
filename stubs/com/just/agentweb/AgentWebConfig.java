// Stand-in for AgentWeb's AgentWebConfig (com.just.agentweb), which is not served here.
package com.just.agentweb;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;

public class AgentWebConfig {
    /** Clears the WebView cache: the WebView's own cache and its folders under the app cache dir. */
    public static void clearDiskCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new WebView(context).clearCache(true);
        }
        File[] dirs = context.getCacheDir().listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            String name = dir.getName().toLowerCase();
            if (name.contains("webview") || name.contains("chromium")) {
                delete(dir);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
