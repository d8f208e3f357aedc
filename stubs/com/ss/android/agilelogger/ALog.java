// Stand-in for the maker's log library (com.ss.android.agilelogger.ALog), which no registry serves: it writes to its
// own log files and Logcat. The stand-in writes to Logcat only.
package com.ss.android.agilelogger;

import android.util.Log;

public class ALog {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
