// Stand-in for the maker's plugin framework (com.bytedance.frameworks.plugin), which no registry serves: its log,
// written to Logcat.
package com.bytedance.frameworks.plugin.helper;

import android.util.Log;

public class LogHelper {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
