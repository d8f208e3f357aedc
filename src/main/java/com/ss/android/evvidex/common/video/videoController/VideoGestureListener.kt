/*
 * Callbacks fired by this package's gesture listeners for taps, drag start and scroll progress.
 */
package com.ss.android.evvidex.common.video.videoController

interface VideoGestureListener {
    fun onVerticalScroll(percent: Float, direction: Int): Boolean
    fun onHorizontalScroll(deltaX: Float)
    fun onStartScroll(direction: Int)
    fun onEndScroll()
    fun onSingleTap()
    fun onDoubleTap()
}
