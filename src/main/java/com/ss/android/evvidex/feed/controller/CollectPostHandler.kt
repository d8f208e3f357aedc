/*
 * Handles the reply to a collect-post request, tied to the feed fragment's lifecycle, and marks
 * the card collected on success.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import platform.http.responsehandler.SimpleJsonResponseHandler

class CollectPostHandler(val fragment: BaseFeedListFragment<*>, val postCard: PostCard) : SimpleJsonResponseHandler() {
    override fun lifecycle(): BaseFeedListFragment<*> {
        return fragment
    }

    override fun success() {
        postCard.isCollected = true
        // The prompt appears only while a like or a follow is still missing; if both are already
        // set there is nothing to offer.
        if (!postCard.is_favorite || !postCard.isFollowing) {
            fragment.mDialogFactory.showCollectSuccessDialog(postCard.is_favorite, postCard.isFollowing, CollectSuccessListener(this))
        }
    }
}
