package com.ss.android.evvidex.common.app

import android.app.Activity
import com.ss.android.evvidex.common.util.AppUtil

/**
 * Keeps AppUtil.isAppOnForeground: true while any activity of the app is started.
 */
class EvviDexActivityLifecycleCallbacks : TCLifecycleCallbacks() {
    private var mStartedCount = 0

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        mStartedCount++
        AppUtil.isAppOnForeground = true
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        mStartedCount--
        if (mStartedCount <= 0) {
            mStartedCount = 0
            AppUtil.isAppOnForeground = false
        }
    }
}
