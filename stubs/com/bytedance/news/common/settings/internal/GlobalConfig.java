// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// the application context the SDK was initialised with.
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public class GlobalConfig {
    private static volatile Context sContext;

    private GlobalConfig() {
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
