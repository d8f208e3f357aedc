/*
 * Declares the scroll observer a list-video player uses: it receives scroll states, exposes its
 * view and takes the tracker of the playing view.
 */
package com.ss.android.evvidex.common.video.scrolldetector

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.video.tracker.IViewTracker

/**
 * 列表播放视频时的滑动视图状态观察者
 */
interface IScrollDetector {

    fun onScrollStateChanged(scrollState: Int)

    fun getView(): View

    fun setTracker(tracker: IViewTracker)

    /**
     * These defaults map straight to the RecyclerView scroll-state values.
     */
    val SCROLL_STATE_IDLE: Int
        get() = RecyclerView.SCROLL_STATE_IDLE
    val SCROLL_STATE_TOUCH_SCROLL: Int
        get() = RecyclerView.SCROLL_STATE_DRAGGING
    val SCROLL_STATE_FLING: Int
        get() = RecyclerView.SCROLL_STATE_SETTLING
}
