/*
 * Supplies empty implementations of every ActivityLifecycleCallbacks method, so a subclass can
 * override only the callbacks it needs and leave the rest as no-ops.
 */
package com.ss.android.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Open so it can be subclassed, and every override has an empty body, so an unoverridden callback
 * does nothing.
 */
open class LifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }
}
