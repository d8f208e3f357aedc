/*
 * Video counterpart of the post collect dialog listener. It reads the card, view holder and
 * fragment from the handler, updates the card and the row in place, passes the change to the
 * fragment and logs it.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.util.LogFacade
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

class PostCollectVideoDialogListener(private val handler: PostCollectVideoResponseHandler) : CollectDialogFragment.CollectDialogListener {

    override fun onLikeClick(isLike: Boolean){
        val videoCard = handler.videoCard
        val itemViewHolder = handler.recommendVideoViewHolder
        val fragment = handler.fragment

        videoCard.liked = isLike
        // The count sent with the event and to the view holder is favorites + 1; the card's
        // favorites field itself is not changed here.
        val videoLikeEvent = VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites + 1, AccountManager.getSiteBase(), videoCard)
        EventBus.getDefault().post(videoLikeEvent)
        itemViewHolder.updateLike(videoCard.liked, videoCard.favorites + 1)
        fragment.favorite(videoCard, itemViewHolder)

        ToastUtils.show(fragment.getText(R.string.text_like_success_tip))
        LogFacade.interactiveVideoLike(videoCard, fragment.pageRefer, fragment.pageName, isLike, "collect")
    }

    override fun onFollowClick(isFollowing: Boolean) {
        val videoCard = handler.videoCard
        val itemViewHolder = handler.recommendVideoViewHolder
        val fragment = handler.fragment

        // Unlike onLikeClick, this does not set the card's own follow state and shows no toast;
        // author must be non-null for the !! calls below.
        itemViewHolder.updateFollow(isFollowing, videoCard.isFollower())
        fragment.updateSiteFollowState(isFollowing, videoCard.author!!)

        LogFacade.follow(videoCard.vid, "video", videoCard.author!!.siteId.toString(), "Y", "collect", fragment.pageName, fragment.pageRefer)
    }

}
