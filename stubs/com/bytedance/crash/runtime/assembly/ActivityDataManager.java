// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: follows the activities
// (it is registered for activity callbacks) to tell whether the app is in the foreground, since when it is in the
// background and which activity was resumed last.
package com.bytedance.crash.runtime.assembly;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

public class ActivityDataManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityDataManager sInstance = new ActivityDataManager();
    private int mStarted;
    private long mBackgroundSince = SystemClock.uptimeMillis();
    private String mLastResumeActivity = "";

    public static ActivityDataManager getInstance() {
        return sInstance;
    }

    public synchronized boolean isForeground() {
        return mStarted > 0;
    }

    /** Milliseconds since the app went to the background (0 in the foreground). */
    public synchronized long backgroundTime() {
        return mStarted > 0 ? 0 : SystemClock.uptimeMillis() - mBackgroundSince;
    }

    public synchronized String getLastResumeActivity() {
        return mLastResumeActivity;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            mBackgroundSince = SystemClock.uptimeMillis();
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        mLastResumeActivity = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
