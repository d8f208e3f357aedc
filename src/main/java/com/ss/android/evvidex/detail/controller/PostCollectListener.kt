/*
 * Acts on the collect-success dialog's buttons, using the fragment and post card held by the
 * PostCollectHandler that created it.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

/**
 * @className: PostCollectListener
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class PostCollectListener(private val handler: PostCollectHandler) :
    CollectDialogFragment.CollectDialogListener {

    override fun onFollowClick(isFollowing: Boolean) {
        val site = handler.postCard.site
        // If the card has no site, a follow click changes nothing and is not logged.
        if (site != null) {
            site.is_following = isFollowing
            handler.fragment.updateFollowStatus(site)
            handler.fragment.updateSiteFollowState(isFollowing, site)
            // The log call runs after the flag is set, so "Y" or "N" reflects the new follow
            // state.
            LogFacade.follow(
                site.site_id,
                if (site.is_following) "Y" else "N",
                "collect",
                handler.fragment.pageName,
                handler.fragment.pageRefer
            )
        }
    }

    override fun onLikeClick(isLike: Boolean) {
        // The success toast is shown as soon as the favorite call returns, with "collect" as the
        // source.
        handler.fragment.favorite("collect")
        ToastUtils.show(R.string.text_like_success_tip)
    }

}
