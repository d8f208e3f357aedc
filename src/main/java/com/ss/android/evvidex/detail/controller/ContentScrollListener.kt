/*
 * Hides the add view while the content list scrolls and brings it back two seconds after scrolling
 * goes idle.
 */
package com.ss.android.evvidex.detail.controller

import androidx.recyclerview.widget.RecyclerView

/**
 * 内容滑动监听
 */
internal class ContentScrollListener(val fragment: BlogDetailCollectionFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when {
            newState != RecyclerView.SCROLL_STATE_IDLE -> if (!fragment.mIsAddViewOut) {
                fragment.doFadeOutAnimation()
            }
            else -> if (fragment.mIsAddViewOut) {
                // A new runnable is posted each time scrolling goes idle and none is removed, so
                // several can be pending.
                fragment.rvContent.postDelayed(ContentFadeInRunnable(this), 2000)
            }
        }
    }
}
