package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.util.Log;

/**
 * Crash handler of the video process: a crash there is logged and ends only that process, so the
 * main process and its screens stay up; the next video start brings the process back.
 */
public class VideoCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "VideoCrashHandler";
    private static final VideoCrashHandler sInstance = new VideoCrashHandler();

    public static VideoCrashHandler getInstance() {
        return sInstance;
    }

    private VideoCrashHandler() {
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void init(Context context) {
        init();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "video process crashed in " + thread.getName(), throwable);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
