/*
 * Handles the follow and like buttons of the dialog shown after a video is collected, using the
 * card, view holder and fragment held by the parent CollectVideoResponseHandler. Each click
 * updates the visible holder if there is one, then has the fragment apply the change and logs it
 * with the source "collect".
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.util.LogFacade
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

/**
 * Description: 收藏成功弹窗中关注、点赞按钮的处理
 */
class CollectDialogListenerImpl(private val parent: CollectVideoResponseHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onFollowClick(isFollow: Boolean) {
        // Follow clicks are ignored when the card has no author, because both the fragment update
        // and the log need it.
        if (parent.videoCard.author != null) {
            if (parent.recommendVideoViewHolder != null) {
                parent.recommendVideoViewHolder!!.updateFollow(isFollow, parent.videoCard.isFollower())
            }
            parent.fragment.updateUserFollowState(isFollow, parent.videoCard.author!!)
            LogFacade.follow(parent.videoCard.vid, "video",
                parent.videoCard.author!!.siteId.toString(), "Y", "collect",
                parent.fragment.pageName, parent.fragment.pageRefer)
        }
    }

    override fun onLikeClick(isLike: Boolean) {
        parent.videoCard.liked = isLike
        // The event and the holder both get favorites + 1, so 10 becomes 11, but this method does
        // not write the card's favorites field.
        val event = VideoLikeEvent(parent.videoCard.vid, parent.videoCard.liked,
            parent.videoCard.favorites + 1,
            AccountManager.getSiteBase(), parent.videoCard)
        EventBus.getDefault().post(event)
        if (parent.recommendVideoViewHolder != null) {
            parent.recommendVideoViewHolder!!.updateLike(parent.videoCard.liked, parent.videoCard.favorites + 1)
        }
        parent.fragment.favorite(parent.videoCard, parent.recommendVideoViewHolder)
        ToastUtils.show(parent.fragment.getText(R.string.text_like_success_tip))

        LogFacade.interactiveVideoLike(parent.videoCard, parent.fragment.pageRefer,
            parent.fragment.pageName, isLike, "collect")

    }
}
