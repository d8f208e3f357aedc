/*
 * Finishes the asynchronous inflation of the video player for a FrequentVisitFragment: the
 * inflated view is added to the fragment's container, the player is bound to the fragment's
 * lifecycle, and a scroll detector is built over the fragment's list that saves playback position
 * through VideoSavePositionAction.
 */
package com.ss.android.evvidex.mine.controller

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector

class VideoPlayerInflateListener(
        val fragment: FrequentVisitFragment,
        val startTime: Long
) : AsyncLayoutInflater.OnInflateFinishedListener {

    override fun onInflateFinished(view: View, resource: Int, parent: ViewGroup?) {
        // Inflation finishes later than the request, so a fragment destroyed in the meantime gets
        // nothing attached.
        if (fragment.isDestroyed()) {
            return
        }
        fragment.mVideoPlayerView = view.findViewById(R.id.video_player_view)
        fragment.mVideoPlayerView?.lifecycle = fragment

        // The player fills the container.
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        fragment.mContainerLayout.addView(view, lp)
        // Stays null when the fragment has no activity; the save action is then not set either.
        fragment.mScrollDetector = fragment.activity?.run {
            ScrollDetector(this, fragment.mVideoController, fragment.mListView!!, fragment.mContainerLayout, R.id.video_faceview, canAutoPlay = false)
                    .apply {
                        addGlobalLayoutListener = true
                        needSendAutoPlayCancelEvent = false
                    }
        }
        fragment.mScrollDetector?.savePositionAction = VideoSavePositionAction(this)
    }
}
