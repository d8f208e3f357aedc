/*
 * Keeps one IViewTracker per Activity in a process-wide map. It creates the tracker on the first
 * attach call for an Activity and drops it when that Activity is destroyed.
 */
package com.ss.android.evvidex.common.video.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.collection.ArrayMap

object Tracker {

    /**
     * Keyed by Activity instance. Entries are removed only by the destroy callback registered in
     * attach, so no entry outlives its Activity's destroy event.
     */
    private val mViewTrackers =
        ArrayMap<Activity, IViewTracker>()

    @JvmStatic
    fun attach(context: Activity): IViewTracker {
        var viewTracker = mViewTrackers[context]
        // Miss: build and cache a tracker, then register a listener that cleans the entry up.
        return if (viewTracker == null) {
            viewTracker = VideoTracker(context).attach()
            mViewTrackers[context] = viewTracker
            context.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityDestroyed(activity: Activity) {
                    // Identity check, because the callback receives events for every Activity in
                    // the application; unregistering makes it fire at most once.
                    if (activity === context) {
                        mViewTrackers.remove(context)
                        activity.application.unregisterActivityLifecycleCallbacks(this)
                    }
                }
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            })
            viewTracker
        } else {
            // Hit: call attach again on the cached tracker and return its result; the map entry is
            // left as is.
            viewTracker.attach()
        }
    }
}
