/*
 * Marks the post card as collected when the collect request succeeds and, bound to the fragment's
 * page lifecycle, offers the collect-success dialog.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class PostCollectPostResponseHandler(val fragment: FrequentVisitFragment, val postCard: PostCard) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? = fragment

    override fun success() {
        postCard.isCollected = true
        // The dialog is skipped only when the post is already both liked and followed.
        if (!postCard.is_favorite || !postCard.isFollowing) {
            fragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, postCard.isFollowing, PostCollectPostDialogListener(this))
        }
    }

}
