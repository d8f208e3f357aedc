/*
 * Pauses image requests while a RecyclerView flings and resumes them when it settles, for an owner
 * that is a Fragment or a BaseActivity.
 */
package com.ss.android.evvidex.common.util

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.base.BaseActivity
import platform.http.PageLifecycle

fun RecyclerView.handlePicRequestByScrollState(pageLifecycle: PageLifecycle){
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            try {
                // The settling state is the fling phase. Requests are paused only for a Fragment
                // or a BaseActivity, and other PageLifecycle types are ignored.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (pageLifecycle is Fragment){
                        ImageLoaderUtils.pauseRequests(pageLifecycle)
                    }else if (pageLifecycle is BaseActivity){
                        ImageLoaderUtils.pauseRequests(pageLifecycle)
                    }
                } else {
                    when {
                        // In the idle or dragging state, requests resume only when isActive is
                        // exactly true.
                        pageLifecycle.isActive == true -> when (pageLifecycle) {
                            is Fragment -> ImageLoaderUtils.resumeRequests(pageLifecycle)
                            is BaseActivity -> ImageLoaderUtils.resumeRequests(pageLifecycle)
                            else -> {
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable is logged and not rethrown, so the scroll callback never fails.
                LogcatUtils.logException(e)
            }
        }
    })
}
