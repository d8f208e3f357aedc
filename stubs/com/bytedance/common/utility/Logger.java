// Stand-in for the maker's base-library Logger (com.bytedance.common.utility), which no registry serves:
// logs through android.util.Log. Debug output is on when the "Logger" tag is loggable at DEBUG.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    protected Logger() {
    }

    public static boolean debug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void v(String tag, String msg) {
        if (debug()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (debug()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** Debug builds fail fast on the throwable; otherwise it is only logged. */
    public static void throwException(Throwable t) {
        if (debug()) {
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
        Log.w(TAG, "exception", t);
    }
}
