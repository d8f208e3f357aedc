/*
 * Success handler for a video collect request: it marks the card as collected and, bound to the
 * fragment's lifecycle, opens the collect-success dialog with a PostCollectVideoDialogListener.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class PostCollectVideoResponseHandler(val fragment: FrequentVisitFragment, val videoCard: VideoCard, val recommendVideoViewHolder: RecommendBaseVideoViewHolder) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? = fragment

    override fun success() {
        videoCard.isCollected = true
        // The dialog appears unless the video is already liked and its author already followed.
        if (!videoCard.liked || !videoCard.isFollowing()) {
            fragment.mDialogFactory.showCollectSuccessDialog(videoCard.liked, videoCard.isFollowing(), PostCollectVideoDialogListener(this))
        }
    }

}
