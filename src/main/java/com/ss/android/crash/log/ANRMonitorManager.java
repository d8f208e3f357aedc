/*
 * Lazily creates one process-wide ANRFileObserver on /data/anr/ for CLOSE_WRITE events, tagged
 * with the app's package name, and offers start and stop calls that forward to it.
 */
package com.ss.android.crash.log;

import android.content.Context;
import android.os.FileObserver;

public class ANRMonitorManager {
    private static final String mDir = "/data/anr/";
    private static volatile ANRMonitorManager sIns;
    private static Object mLock = new Object();
    private ANRFileObserver mANRFileObserver;

    /**
     * 获取ANR文件监控对象
     */
    static ANRMonitorManager getInstance(Context context) {
        // Double-checked locking on the volatile sIns; only the first caller's context is used,
        // and later contexts are ignored.
        if (sIns == null) {
            synchronized (mLock) {
                if (sIns == null) {
                    sIns = new ANRMonitorManager(context);
                }
            }
        }
        return sIns;
    }

    private ANRMonitorManager(Context context) {
        // Uses the application context's package name so the observer can recognise this app in
        // traces files.
        mANRFileObserver = new ANRFileObserver(mDir, FileObserver.CLOSE_WRITE,
                context.getApplicationContext().getPackageName());
    }

    /**
     * 开启ANR文件监控
     */
    public void startWatching() {
        if (mANRFileObserver != null) {
            mANRFileObserver.startWatching();
        }
    }

    /**
     * 停止ANR文件监控
     */
    public void stopWatching() {
        if (mANRFileObserver != null) {
            mANRFileObserver.stopWatching();
        }
    }

}
