/*
 * Reacts to taps in the prompt shown after collecting a post. Each tap writes the follow or like
 * state back onto the shared card, refreshes the fragment's list and logs the action under the
 * collect source.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.LikePostEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils

class CollectSuccessListener(val handler: CollectPostHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onFollowClick(isFollowing: Boolean) {
        handler.postCard.isFollowing = isFollowing
        // Follow state is synced and logged only when the card has a site; without one, only the
        // card flag changes.
        handler.postCard.site?.let {
            handler.fragment.updateSiteFollowState(isFollowing, it)
            LogFacade.follow(handler.postCard.post_id, handler.postCard.postContentType, it.site_id, "Y", "collect", handler.fragment.pageName, handler.fragment.pageRefer)
        }
    }

    override fun onLikeClick(isLike: Boolean) {
        handler.postCard.is_favorite = isLike
        // Broadcast so other screens holding this post can update; the count sent is the card's
        // favorites plus one.
        val event = LikePostEvent(
            handler.postCard.post_id,
            AccountManager.getSiteBase(),
            handler.postCard.is_favorite,
            handler.postCard.favorites + 1,
            handler.postCard
        )
        EventBus.getDefault().post(event)
        val post_id = handler.postCard.post_id
        val postCard = handler.postCard
        handler.fragment.updatePostFavoriteState(isLike, post_id, postCard)
        ToastUtils.show(handler.fragment.getText(R.string.text_like_success_tip))
        LogFacade.interactiveLike(handler.postCard, handler.fragment.mReferer, handler.fragment.pageName, true, "collect")
    }
}
