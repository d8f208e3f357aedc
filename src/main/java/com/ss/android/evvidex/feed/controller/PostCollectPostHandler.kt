/*
 * Handles a successful collect response for a post card, tied to the fragment's page lifecycle. It
 * marks the card collected and may open the collect-success dialog.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class PostCollectPostHandler(val followFragment: FollowFragment, val postCard: PostCard) : SimpleJsonResponseHandler() {
    override fun lifecycle(): PageLifecycle {
        return followFragment
    }

    override fun success() {
        postCard.isCollected = true
        // The dialog is skipped only when is_favorite and isFollowing are both true. If either is
        // false, the dialog is shown.
        if (!postCard.is_favorite || !postCard.isFollowing) {
            followFragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, postCard.isFollowing, PostCollectSuccessListener(this))
        }
    }

}
