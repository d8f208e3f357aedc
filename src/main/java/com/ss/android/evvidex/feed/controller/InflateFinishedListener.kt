/*
 * Finishes the asynchronous inflation of the player layout. The inflated view is stored and added
 * full size to the fragment's container. A ScrollDetector is then built over the recycler view and
 * given ScrollSavePositionAction, so scrolling saves playback progress.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector

/**
 * 视频播放器布局异步加载完成后，加入容器并创建 ScrollDetector
 */
class InflateFinishedListener(val fragment: BaseRecommendFragment, private val startTime: Long) : AsyncLayoutInflater.OnInflateFinishedListener {

    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        // A fragment destroyed during inflation gets nothing attached.
        if (fragment.isDestroyed) {
            return
        }
        fragment.mVideoPlayerView = view.findViewById(R.id.video_player_view)
        if (fragment.mVideoPlayerView != null) {
            fragment.mVideoPlayerView!!.lifecycle = fragment
        }

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fragment.mContainerLayout.addView(view, params)
        // With no attached activity no detector is built, and mScrollDetector becomes null;
        // mRecyclerView must be non-null here or this throws.
        val scrollDetector: ScrollDetector? = fragment.activity?.let {
            ScrollDetector(it, fragment.mVideoController, fragment.mRecyclerView!!, fragment.mContainerLayout, R.id.video_faceview)
        }
        scrollDetector?.addGlobalLayoutListener = true
        scrollDetector?.needSendAutoPlayCancelEvent = false
        fragment.mScrollDetector = scrollDetector
        fragment.mScrollDetector?.savePositionAction = ScrollSavePositionAction(this)
    }
}
