package com.ss.android.evvidex.common.video.tracker

import android.app.Activity

import java.lang.ref.WeakReference

/**
 * Tracks the playing video view of an activity and the list edge it was last pushed against
 * ([edge] is one of the *_EDGE values), which tells where to look for the next view to play.
 */
class VideoTracker(activity: Activity) : IViewTracker {
    val NONE_EDGE = 0
    val TOP_EDGE = 1
    val BOTTOM_EDGE = 2
    val LEFT_EDGE = 3
    val RIGHT_EDGE = 4

    private val mActivity = WeakReference(activity)

    var edge = TOP_EDGE

    override val context: Activity?
        get() = mActivity.get()

    override fun attach(): IViewTracker = this
}
