/*
 * Reacts to the buttons of the collect-success dialog that PostCollectPostHandler opens, reaching
 * the post card and fragment through that handler. A follow click writes the new state into the
 * card's site, refreshes the fragment and logs the follow. A like click writes is_favorite,
 * broadcasts a LikePostEvent, refreshes the fragment and logs the like. Both show a success toast.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.LikePostEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class PostCollectSuccessListener(private val handler: PostCollectPostHandler) : CollectDialogFragment.CollectDialogListener {
    override fun onFollowClick(follow: Boolean) {
        // site is dereferenced with !!, so a card without a site throws here before any state or
        // UI is updated.
        handler.postCard.site!!.is_following = follow
        handler.followFragment.updateSiteFollowState(follow, handler.postCard.site!!)
        ToastUtils.show(handler.followFragment.getText(R.string.text_follow_success_tip))
        LogFacade.follow(handler.postCard.post_id, handler.postCard.postContentType, handler.postCard.siteId, "Y", "collect", handler.followFragment.pageName, handler.followFragment.pageRefer) // 关注作者
    }

    override fun onLikeClick(liked: Boolean) {
        handler.postCard.is_favorite = liked
        val userEvent = LikePostEvent(handler.postCard.post_id, AccountManager.getSiteBase(), handler.postCard.is_favorite, handler.postCard.favorites + 1, handler.postCard)
        EventBus.getDefault().post(userEvent)
        handler.followFragment.updatePostFavoriteState(liked, handler.postCard.post_id, handler.postCard)
        ToastUtils.show(handler.followFragment.getText(R.string.text_like_success_tip))
        LogFacade.interactiveLike(handler.postCard, handler.followFragment.mReferer, handler.followFragment.pageName, true, "collect") // 喜欢作品
    }

}
