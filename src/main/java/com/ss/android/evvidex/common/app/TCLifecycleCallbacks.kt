/*
 * Counts started activities to tell when the whole app moves between foreground and background,
 * and reports those moves through two overridable hooks.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class TCLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it holds the number of
     * started, not yet stopped activities.
     */
    private var mFrontActivityCount = 0
    private var mIsFirstActivityStart = true

    override fun onActivityStarted(activity: Activity) {
        mFrontActivityCount++
        if (mIsFirstActivityStart) {
            mIsFirstActivityStart = false
            return
        }
        if (mFrontActivityCount == 1) {
            onBackToFront(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mFrontActivityCount--
        if (mFrontActivityCount == 0) {
            onFrontToBack(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    open fun onFrontToBack(activity: Activity?) {}

    open fun onBackToFront(activity: Activity?) {}
}
