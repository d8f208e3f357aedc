/*
 * Handles a successful collect request for a post card. It marks the card as collected, increments
 * its count, and broadcasts the new state as a WorksCollectEvent on the default EventBus. It then
 * shows a success dialog through the list fragment when the post is not both favorited and
 * followed. The request's lifecycle is bound to that fragment.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.model.bean.PostCard

import de.greenrobot.event.EventBus

import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class PostCollectPostHandler(
    val fragment: BaseMusicAlbumListFragment, val postCard: PostCard
) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? {
        return fragment
    }

    override fun success() {
        postCard.apply {
            isCollected = true
            collectNum++
        }
        EventBus.getDefault().post(WorksCollectEvent(
            postCard.post_id,
            postCard.isCollected,
            postCard.collectNum,
            "post"))

        // The dialog is skipped only when both flags are true; for example, favorite true and
        // following false still shows it.
        if (!postCard.is_favorite || !postCard.isFollowing) {
            fragment.mDialogFactory.showCollectSuccessDialog(
                postCard.is_favorite, postCard.isFollowing, collectDialogSuccessListener)
        }
    }

    private val collectDialogSuccessListener = PostCollectDialogListener(this)
}
