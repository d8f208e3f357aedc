// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the thread that asks the
// ANRManager every CHECK_INTERVAL_MS whether the system reports this process as not responding.
package com.bytedance.crash.anr;

import android.os.Handler;
import android.os.HandlerThread;

public class ANRThread {
    private static final long CHECK_INTERVAL_MS = 5000;
    private final HandlerThread mThread = new HandlerThread("npth-anr");
    private final Handler mHandler;
    private final Runnable mCheck;

    public ANRThread(final ANRManager manager) {
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mCheck = new Runnable() {
            @Override
            public void run() {
                manager.startCheck();
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        };
        mHandler.postDelayed(mCheck, CHECK_INTERVAL_MS);
    }

    /** After a crash, checks at once (a crash may come with an ANR). */
    public void rePostWhenCrash() {
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public void stop() {
        mHandler.removeCallbacks(mCheck);
        mThread.quitSafely();
    }
}
