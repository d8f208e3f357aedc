/*
 * Finishes the follow fragment's asynchronous video layout inflation by storing the player view,
 * adding the inflated view to the container and building a scroll detector over the list,
 * container and video controller that saves playback position.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.view.VideoPlayerView

/**
 * @className: FollowFragmentInflateListener
 */
internal class FollowFragmentInflateListener(
    private val fragment: FollowFragment,
    val startTime: Long
) : AsyncLayoutInflater.OnInflateFinishedListener
{
    override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
        // Skipped once the fragment is destroyed, since inflation can finish after teardown.
        if (!fragment.isDestroyed) {
            fragment.mVideoPlayerView = view.findViewById<View>(com.ss.android.evvidex.R.id.video_player_view) as VideoPlayerView?
            fragment.mVideoPlayerView?.lifecycle = fragment
            // -1 is MATCH_PARENT for both width and height.
            val layoutParams = FrameLayout.LayoutParams(-1, -1)
            fragment.mContainerLayout.addView(view, layoutParams)
            // With no activity the detector stays null, so the save action below is never
            // attached.
            fragment.mScrollDetector = fragment.activity?.let {
                ScrollDetector(it, fragment.mVideoController, fragment.mListView!!, fragment.mContainerLayout, R.id.video_faceview).apply {
                    addGlobalLayoutListener = true
                    needSendAutoPlayCancelEvent = false
                }
            }
            fragment.mScrollDetector?.savePositionAction = SavePlaybackPositionAction(fragment)
        }
    }
}
