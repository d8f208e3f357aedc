package com.ss.android.evvidex.common.video.tracker

import android.app.Activity
import androidx.collection.ArrayMap

/**
 * Keeps one tracker per activity; later calls re-attach the cached one rather than creating a new
 * one.
 */
object Tracker {

    private val mViewTrackers =
        ArrayMap<Activity, IViewTracker>()

    @JvmStatic
    fun attach(context: Activity): IViewTracker {
        var viewTracker = mViewTrackers[context]
        return if (viewTracker == null) {
            viewTracker = VideoTracker(context).attach()
            mViewTrackers[context] = viewTracker
            viewTracker
        } else {
            viewTracker.attach()
        }
    }
}
