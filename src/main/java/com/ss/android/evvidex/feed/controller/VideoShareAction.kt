/*
 * Handles a share action from a circle feed item, and acts only on a CircleBeatvideoViewHolder
 * whose item carries a video card. It logs a feed share event, then either opens the common share
 * dialog with a callback that logs by share type or shares directly. After that it logs a circle
 * beat-video share event for the fragment's tag.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.feed.view.CircleBeatvideoViewHolder
import com.ss.android.evvidex.publish.func.TCUserFunctions
import platform.util.action.Action3

class VideoShareAction(private val fragment: CircleFeedListFragment) : Action3<BaseViewHolder<*>, String, String> {
    override fun action(viewHolder: BaseViewHolder<*>, shareType: String, position: String) {
        if (viewHolder is CircleBeatvideoViewHolder) {
            val video = viewHolder.item?.videoCard
            if (video != null) {
                FeedLogHelper.feedRecommendEventForVideo(video, "share", fragment.pageName)
                // When position is "share", the dialog lets the user choose the target; any other
                // position shares straight to the shareType that was passed in.
                if ("share" == position) {
                    TCUserFunctions().apply {
                        showCommonShareDialogForVideo(fragment, video)
                        // This lambda's shareType shadows the action's parameter, so the checks
                        // below test the target picked in the dialog.
                        shareCallback = { _, shareType, success, reason ->
                            if (ShareUtils.isCommonSocialShare(shareType)) {
                                ShareLogHelper.clickShareActionForBeatVideo(fragment.pageName, shareType, video.vid,
                                        "", fragment.pageRefer)
                            } else if ("btn_video_download" == shareType) {
                                LogFacade.beatVideoDownload(video.vid,
                                        fragment.pageName, success, reason)
                            } else if ("douyin" == shareType) {
                                ShareLogHelper.shareResult(success, "douyin", "beatvideo", reason)
                            }
                        }
                    }
                } else {
                    ShareUtils.shareVideo(fragment, video, shareType)
                }
                // This event is logged right after the dialog opens or the direct share starts,
                // not after a share result comes back.
                FeedLogHelper.circleBeatVideoEvent("share", video.vid, video.author?.siteId.toString(), fragment.pageName, fragment.mTagId, video.rqtId)
            }
        }
    }
}
