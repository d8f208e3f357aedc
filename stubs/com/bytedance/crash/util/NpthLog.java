// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: its log, to Logcat.
package com.bytedance.crash.util;

import android.util.Log;

public class NpthLog {
    private static final String TAG = "npth";

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }
}
