/*
 * Handles the like and follow buttons of the dialog shown after a post is collected, working on
 * the handler's post card and fragment. Each click sets the flag on the card, refreshes the
 * fragment's view of it, shows a success toast and logs the action.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.model.LikePostEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class PostCollectPostDialogListener(private val handler: PostCollectPostResponseHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onLikeClick(isLike: Boolean){
        handler.postCard.apply {
            is_favorite = isLike
            // The event carries favorites + 1 as the new count, while the card's own favorites
            // field is left unchanged.
            val likePostEvent = LikePostEvent(post_id, AccountManager.getSiteBase(), is_favorite, favorites + 1, this)
            EventBus.getDefault().post(likePostEvent)
            handler.fragment.updatePostFavoriteState(isLike, post_id, this)
            ToastUtils.show(handler.fragment.getText(R.string.text_like_success_tip))
            LogFacade.interactiveLike(this, handler.fragment.mReferer, handler.fragment.pageName, true, "collect")
        }
    }

    override fun onFollowClick(isFollowing: Boolean) {
        handler.postCard.apply {
            // site must be non-null here, or the !! throws.
            site!!.is_following = isFollowing
            handler.fragment.updateSiteFollowState(isFollowing, site!!)
            ToastUtils.show(handler.fragment.getText(R.string.text_follow_success_tip))
            LogFacade.follow(post_id, postContentType, siteId, "Y", "collect", handler.fragment.pageName, handler.fragment.pageRefer)
        }
    }

}
