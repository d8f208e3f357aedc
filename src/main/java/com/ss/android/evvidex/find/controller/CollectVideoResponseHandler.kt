/*
 * Marks the video as collected once the collect request succeeds and, unless it is already liked
 * and its author already followed, opens a dialog that offers both actions. Follow choices update
 * the card's author and the fragment, and like choices update the card, post a VideoLikeEvent,
 * call the fragment's favorite method with the view holder, show a toast and log.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.dialog.controller.CollectDialogFragment
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * 收藏视频成功处理
 */
private class CollectVideoResponseHandler(val fragment: SearchAllListFragment, val videoCard: VideoCard, val recommendVideoViewHolder: RecommendBaseVideoViewHolder?) : SimpleJsonResponseHandler() {
    /**
     * The fragment is cast to PageLifecycle so this request is tied to that page.
     */
    override fun lifecycle() = fragment as PageLifecycle

    override fun success() {
        videoCard.isCollected = true
        // A null author counts as not followed, so a liked video with no author still gets the
        // dialog.
        if (videoCard.liked && videoCard.author?.isFollowing == true) {
            return
        }
        // With no author the dialog is told the user is not following.
        fragment.mDialogFactory.showCollectSuccessDialog(videoCard.liked, videoCard.author?.isFollowing
                ?: false, object : CollectDialogFragment.CollectDialogListener {
            override fun onFollowClick(isFollow: Boolean) {
                // Without an author a follow click changes nothing and logs nothing.
                if (videoCard.author != null) {
                    videoCard.author!!.isFollowing = isFollow
                    fragment.updateUserFollowState(isFollow, videoCard.author!!)
                    // The author's numeric siteId is turned into a string for the follow log.
                    LogFacade.follow(videoCard.vid, "video", videoCard.author!!.siteId.toString(), "Y", "collect", fragment.pageName, fragment.pageRefer)
                }
            }

            override fun onLikeClick(isLike: Boolean) {
                // When no view holder was given, a like click is ignored entirely and
                // videoCard.liked keeps its old value.
                if (recommendVideoViewHolder != null) {
                    videoCard.liked = isLike
                    EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites + 1, AccountManager.getSiteBase(), videoCard))
                    fragment.favorite(videoCard, recommendVideoViewHolder)
                    ToastUtils.show(fragment.getText(R.string.text_like_success_tip))
                    LogFacade.interactiveVideoLike(videoCard, fragment.pageRefer, fragment.pageName, isLike, "collect")
                }
            }

        })
    }
}
