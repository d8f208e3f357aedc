/*
 * Starts the server removal of a post when the owner confirms the remove dialog, and passes the
 * response to CircleOwnerRemovePostHandler.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.controller.CircleOwnerRemoveDialogFragment
import com.ss.android.evvidex.topic.model.TagHttpAgent

internal class CircleOwnerRemovePostListener(internal val fragment: CircleFeedListFragment, internal val postCard: PostCard) : CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener {
    override fun onConfirmClicked() {
        // No request is made when the post has no toTopTag.
        postCard.toTopTag?.let {
            TagHttpAgent.removePost("post", it.tag_id, postCard.post_id, "all", "", CircleOwnerRemovePostHandler(this))
        }
    }

    override fun onCancelClicked() {
    }
}
