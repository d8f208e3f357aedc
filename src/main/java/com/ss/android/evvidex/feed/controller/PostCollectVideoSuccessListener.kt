/*
 * Handles the collect-success dialog buttons for a video card, reaching the card, the fragment and
 * the row's view holder through its PostCollectVideoHandler. Follow updates the holder and the
 * fragment, then logs the follow. Like writes liked, broadcasts a VideoLikeEvent, updates the
 * holder, calls the fragment's favorite and logs the result.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.util.LogFacade
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class PostCollectVideoSuccessListener(private val handler: PostCollectVideoHandler) : CollectDialogFragment.CollectDialogListener {
    override fun onFollowClick(follow: Boolean) {
        handler.recommendVideoViewHolder.updateFollow(follow, handler.videoCard.isFollower())
        handler.followFragment.updateSiteFollowState(follow, handler.videoCard.author!!)
        LogFacade.follow(handler.videoCard.ttVideoId, "video", handler.videoCard.author!!.siteId.toString(), "Y", "collect", handler.followFragment.pageName, handler.followFragment.pageRefer)  // 关注作者
    }

    override fun onLikeClick(liked: Boolean) {
        handler.videoCard.liked = liked
        // The event and the holder both get favorites + 1, while favorites itself is not changed
        // here. For example, 10 favorites gives 11 in both places.
        EventBus.getDefault().post(VideoLikeEvent(handler.videoCard.vid, handler.videoCard.liked, handler.videoCard.favorites + 1, AccountManager.getSiteBase(), handler.videoCard))
        // updateLike
        handler.recommendVideoViewHolder.updateLike(liked, handler.videoCard.favorites + 1)
        // favorite
        handler.followFragment.favorite(handler.videoCard, handler.recommendVideoViewHolder)
        ToastUtils.show(handler.followFragment.getText(R.string.text_like_success_tip))
        LogFacade.interactiveVideoLike(handler.videoCard, handler.followFragment.pageRefer, handler.followFragment.pageName, liked, "collect") // 赞视频

    }

}
