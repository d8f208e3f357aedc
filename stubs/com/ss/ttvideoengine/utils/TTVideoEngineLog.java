// Stand-in for the maker's TTVideoEngine log switch (video player SDK, served by no registry):
// when on, the stand-in engine writes its state changes to logcat.
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {
    private static volatile boolean on;

    public static void turnOn(int logType, int enable) {
        on = enable != 0;
    }

    public static void d(String tag, String msg) {
        if (on) {
            Log.d(tag, msg);
        }
    }
}
