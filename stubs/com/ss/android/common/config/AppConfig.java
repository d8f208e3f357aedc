// Stand-in for the maker's base-library AppConfig (com.ss.android.common.config), which no registry serves:
// the per-app URL policy applied before a page loads. No host rewriting is configured, so URLs pass unchanged.
package com.ss.android.common.config;

import android.content.Context;

public class AppConfig {
    private static volatile AppConfig sInstance;

    private AppConfig() {
    }

    public static AppConfig getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    public String filterUrlOnUIThread(String url) {
        return url;
    }
}
