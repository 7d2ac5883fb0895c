// Stand-in for the Kochava tracker (com.kochava.base.Tracker), which is not served here.
// Takes its configuration and tracks nothing; nothing leaves the machine.
package com.kochava.base;

import android.content.Context;

public class Tracker {
    public static void configure(Configuration config) {
    }

    public static class Configuration {
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }
    }
}
