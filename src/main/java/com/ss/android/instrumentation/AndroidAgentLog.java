/*
 * Provides one shared logger that writes under a fixed tag and filters by a level from 1 (errors
 * only) to 5 (everything).
 */
package com.ss.android.instrumentation;

import android.util.Log;

/**
 * 简单的log模块
 */
public class AndroidAgentLog {

    private static AndroidAgentLog log;

    private static final String TAG = "com.ss.android.monitor";

    /**
     * Default 3 prints info, warning and error; verbose needs 4 and debug needs 5.
     */
    private int level = 3;

    public static AndroidAgentLog getAgent() {
        if (log == null) {
            log = new AndroidAgentLog();
        }
        return log;
    }

    public void debug(String log) {
        // An equality test, but setLevel caps the level at 5, so this matches level 5 only.
        if (level == 5) {
            Log.d(TAG, log);
        }
    }

    public void verbose(String log) {
        if (level >= 4) {
            Log.v(TAG, log);
        }
    }

    public void info(String log) {
        if (level >= 3) {
            Log.i(TAG, log);
        }
    }

    public void warning(String log) {
        if (level >= 2) {
            Log.w(TAG, log);
        }
    }

    public void error(String log) {
        if (level >= 1) {
            Log.e(TAG, log);
        }
    }

    public void error(String log, Throwable throwable) {
        if (level >= 1) {
            Log.e(TAG, log, throwable);
        }
    }

    public int getLevel() {
        return level;
    }

    /**
     * Values outside 1 to 5 throw and leave the current level unchanged.
     */
    public void setLevel(int level) {
        if (level > 5 || level < 1) {
            throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
        }
        this.level = level;
    }
}
