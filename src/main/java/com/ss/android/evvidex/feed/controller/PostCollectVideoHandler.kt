/*
 * Handles a successful collect response for a video card, bound to the fragment's page lifecycle.
 * It marks the card collected and may open the collect-success dialog, keeping the row's view
 * holder for the listener.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class PostCollectVideoHandler(val followFragment: FollowFragment, val videoCard: VideoCard, val recommendVideoViewHolder: RecommendBaseVideoViewHolder) : SimpleJsonResponseHandler() {
    override fun lifecycle(): PageLifecycle {
        return followFragment
    }

    override fun success() {
        videoCard.isCollected = true
        // The dialog is shown unless liked and isFollowing() are both true.
        if (!videoCard.liked || !videoCard.isFollowing()) {
            followFragment.mDialogFactory.showCollectSuccessDialog(videoCard.liked, videoCard.isFollowing(), PostCollectVideoSuccessListener(this))
        }
    }

}
