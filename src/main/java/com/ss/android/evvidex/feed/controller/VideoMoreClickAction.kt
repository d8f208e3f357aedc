/*
 * Handles the more or share tap on a feed video row: it refreshes the card's tag info, then either
 * opens the more-actions dialog or shares directly, and logs the tap in both cases.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import platform.util.action.Action3

internal class VideoMoreClickAction(private val fragment: CircleFeedListFragment) : Action3<RecommendBaseVideoViewHolder, String, String> {

    override fun action(viewHolder: RecommendBaseVideoViewHolder, shareType: String, position: String) {
        // A row without a video card does nothing, and nothing is logged.
        val videoCard = viewHolder.item?.videoCard
        if (videoCard != null) {
            this.fragment.updateShareVideoCardWithTagInfo(videoCard)
            // Only the position value "share" opens the dialog, and any other value shares
            // straight to shareType.
            if (position == "share") {

                if (ShareUtils.isCommonSocialShare(shareType)) {
                    ShareLogHelper.clickShareActionForBeatVideo(this.fragment.pageName, shareType, videoCard.vid, "wallpaper", this.fragment.pageRefer)
                }
                this.fragment.mUserFunc.showVideoMoreActionDialog(this.fragment, videoCard) { UpdateVideoStateAction(viewHolder).invoke(it) }
                // The callback stored on mUserFunc is replaced on each tap, which ties later share
                // results to this card.
                this.fragment.mUserFunc.shareCallback = VideoShareResultCallback(this.fragment, videoCard)
            } else {
                ShareUtils.shareVideo(this.fragment, videoCard, shareType)
            }
            FeedLogHelper.circleBeatVideoEvent("more", videoCard.vid, videoCard.author?.siteId.toString(), this.fragment.pageName, this.fragment.mTagId, videoCard.rqtId)
        }
    }
}
