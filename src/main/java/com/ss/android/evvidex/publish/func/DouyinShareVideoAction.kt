/*
 * Handles a share click on a video card. It logs the click, then asks a share helper to download
 * and share the video; the helper is stored and reused on the shared functions object, and the
 * result is relayed to the share callback.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.model.bean.VideoCard
import platform.http.PageLifecycle

class DouyinShareVideoAction(
        private val lifecycle: PageLifecycle,
        private val functions: TCUserFunctions,
        private val videoCard: VideoCard
) : (PageRefer) -> Unit {
    override fun invoke(it: PageRefer) {
        // The helper is created on first use so later clicks reuse it, which keeps the non-null
        // assertion below satisfied.
        if (functions.mVideoDownloadAndDouyinShareHelper == null) {
            functions.mVideoDownloadAndDouyinShareHelper = VideoDownloadAndDouyinShareHelper()
        }
        ShareLogHelper.clickShareActionForBeatVideo(it.pageName, "douyin", videoCard.vid, "", it.pageRefer)
        functions.mVideoDownloadAndDouyinShareHelper!!.shareVideo(lifecycle, videoCard, functions.downloadStateContainer, videoCard.musicModel?.hashTag
                ?: "") { success, reason ->
            functions.shareCallback?.invoke(videoCard, "douyin", success, reason)
        }
    }
}
