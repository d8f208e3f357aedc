/*
 * Reacts to the collect dialog's buttons for a post card. A follow click writes the new following
 * flag onto the site in place, refreshes the header and the fragment's follow state, then logs the
 * follow with "Y" or "N". A like click favorites the post with source "collect" and shows a
 * success toast.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

/**帖子收藏并关注监听器*/
class PostCollectDialogListener(val handler: BlogDetailPicPostCollectHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onFollowClick(isFollowing: Boolean) {
        // With no site on the card nothing happens, not even the log.
        handler.postCard.site?.let {
            it.is_following = isFollowing
            handler.fragment.detailHeaderView.updateFollowStatus(it)
            handler.fragment.updateSiteFollowState(follow = isFollowing, site = it)
            LogFacade.follow(handler.postCard.post_id, "photo", it.site_id, if (it.is_following) "Y" else "N","collect", handler.fragment.pageName, handler.fragment.pageRefer)
        }

    }

    override fun onLikeClick(isLike: Boolean) {
        handler.fragment.favorite("collect")
        ToastUtils.show(R.string.text_like_success_tip)
    }


}
