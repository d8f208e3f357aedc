/*
 * Sends the removal request for a video once the owner confirms, and passes the response to
 * CircleOwnerRemoveVideoHandler.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.detail.controller.CircleOwnerRemoveDialogFragment
import com.ss.android.evvidex.topic.model.TagHttpAgent

internal class CircleOwnerRemoveVideoListener(internal val fragment: CircleFeedListFragment, internal val videoCard: VideoCard) : CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener {
    override fun onConfirmClicked() {
        // Videos without a circleTag make no request, and the numeric tagId is sent as a string.
        videoCard.circleTag?.let {
            TagHttpAgent.removePost("video", it.tagId.toString(), videoCard.vid, "all", "", CircleOwnerRemoveVideoHandler(this))
        }
    }

    override fun onCancelClicked() {
    }
}
