/*
 * Receives the clicks from the collect-success dialog and applies them to the video card, its
 * optional view holder and the fragment, then logs each action with the source "collect".
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

internal class CircleCollectVideoSuccessListener (private val owner: CircleCollectVideoHandler) : CollectDialogFragment.CollectDialogListener {
    override fun onFollowClick(isFollowing: Boolean) {
        // When the card has no author, a follow click is dropped entirely, so no view, fragment
        // state or log is touched.
        if (owner.videoCard.author != null) {
            owner.recommendVideoViewHolder?.updateFollow(isFollowing, owner.videoCard.isFollower())
            owner.fragment.updateUserFollowState(isFollowing, owner.videoCard.author!!)
            LogFacade.follow(owner.videoCard.vid, "video", owner.videoCard.author!!.siteId.toString(), "Y", "collect", owner.fragment.pageName, owner.fragment.pageRefer)
        }
    }

    override fun onLikeClick(isLike: Boolean) {
        owner.videoCard.liked = isLike
        // The count moves by one in the direction of the new like state, so favorites of 10
        // becomes 11 on a like click and 9 otherwise.
        owner.videoCard.favorites = (owner.videoCard.favorites + (if (owner.videoCard.liked) 1 else -1))
        owner.recommendVideoViewHolder?.updateLike(owner.videoCard.liked, owner.videoCard.favorites)
        owner.fragment.beatVideoFavorite(owner.videoCard, owner.recommendVideoViewHolder)
        ToastUtils.show(owner.fragment.getText(R.string.text_like_success_tip))
        LogFacade.interactiveVideoLike(owner.videoCard, owner.fragment.pageRefer, owner.fragment.pageName, isLike, "collect")
    }
}
