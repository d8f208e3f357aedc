package com.ss.android.evvidex.common.video.tracker

import android.app.Activity

/**
 * Follows the video view of one activity while its list scrolls.
 */
interface IViewTracker {
    val context: Activity?

    /**
     * Starts (or resumes) tracking and returns this tracker.
     */
    fun attach(): IViewTracker
}
