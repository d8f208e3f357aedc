/*
 * Handles the buttons of the dialog shown after a post is collected, reaching the fragment, post
 * card and view holder through the owning response handler. A like click updates the favorite
 * state and shows a toast, and a follow click updates the site and logs it.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

/**
 * 收藏作品弹框事件
 */
internal class CollectPostDialogListener(private val owner: CollectPostResponseHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onLikeClick(isLike: Boolean) {
        owner.fragment.updatePostFavoriteState(owner.helper, owner.postCard, "collect")
        ToastUtils.show(R.string.text_like_success_tip)
    }

    override fun onFollowClick(isFollowing: Boolean) {
        // A card with no site has nobody to follow, so the click does nothing.
        val site = owner.postCard.site ?: return
        site.is_following = isFollowing
        owner.fragment.updateSiteFollowState(owner.postCard, isFollowing)
        LogFacade.follow(owner.postCard.post_id, owner.postCard.postContentType, site.site_id,
                if (site.is_following) "Y" else "N", "collect", owner.fragment.pageName, owner.fragment.pageRefer)
    }

}
