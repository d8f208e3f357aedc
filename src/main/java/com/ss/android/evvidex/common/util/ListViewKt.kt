/*
 * Extension functions that watch a ListView's scroll state through an ObservableScrollListener.
 * addScrollListener pauses image loading while the list flings and resumes it otherwise.
 * monitorFps reports to an FpsCounter whether the list is moving.
 */
@file:JvmName("ListViewKt")

package com.ss.android.evvidex.common.util

import android.widget.AbsListView
import android.widget.ListView
import com.ss.android.evvidex.common.base.BaseActivity
import platform.android.extension.ObservableScrollListener

/**
 * list view add scroll listen
 */
fun ListView.addScrollListener(observableScrollListener: ObservableScrollListener){
    observableScrollListener.register(object : ObservableScrollListener.ScrollObserver {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            // With no context there is nothing to pause or resume.
            if (context == null) {
                return
            }
            try {
                // A fling pauses requests. Any other state, whether idle or touch scrolling,
                // resumes them, but only when the context is a BaseActivity. In every other case
                // nothing changes.
                when {
                    // fling
                    scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                        ImageLoaderUtils.pauseRequests(context)
                    }
                    context is BaseActivity -> {
                        // Comparing with == true treats a null isActive as inactive.
                        if ((context as BaseActivity).isActive == true) {
                            ImageLoaderUtils.resumeRequests(context)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    })
}

/**
 * Logs the frame rate of each scroll of the list under scene, as monitorFps does for a
 * RecyclerView; it listens through the list's ObservableScrollListener.
 */
fun ListView.monitorFps(scene: String, observableScrollListener: ObservableScrollListener) {
    val counter = FpsCounter(scene)
    observableScrollListener.register(object : ObservableScrollListener.ScrollObserver {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            // Scrolling is reported as true while touch scrolling or flinging, and as false once
            // the list is idle.
            counter.onScrolling(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        }
    })
}
