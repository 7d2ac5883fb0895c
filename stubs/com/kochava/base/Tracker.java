// Stand-in for the Kochava tracker (com.kochava.base.Tracker), which is not served here.
// Holds its configuration in memory; nothing leaves the machine.
package com.kochava.base;

import android.content.Context;

public class Tracker {
    private static Configuration configuration;

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static boolean isConfigured() {
        return configuration != null;
    }

    public static class Configuration {
        private final Context context;
        private String appGuid;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public String getAppGuid() {
            return appGuid;
        }
    }
}
