/*
 * Logs a beat-video share outcome by its type. Common social shares log a click, the download
 * button logs a download with its success flag and message, and douyin logs a share result; any
 * other type logs nothing.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade

class VideoShareResultCallback(private val fragment: CircleFeedListFragment, private val videoCard: VideoCard) : (VideoCard, String, Boolean, String?) -> Unit {
    /**
     * The video argument is not used; every log takes its vid from the videoCard given at
     * construction.
     */
    override fun invoke(video: VideoCard, shareType: String, success: Boolean, resultMsg: String?) {
        if (ShareUtils.isCommonSocialShare(shareType)) {
            ShareLogHelper.clickShareActionForBeatVideo(fragment.pageName, shareType, videoCard.vid,
                    "", fragment.pageRefer)
        } else if ("btn_video_download" == shareType) {
            LogFacade.beatVideoDownload(videoCard.vid, fragment.pageName, success, resultMsg)
        } else if ("douyin" == shareType) {
            ShareLogHelper.shareResult(success, "douyin", "beatvideo", resultMsg)
        }
    }
}
