/*
 * Downloads a video card when invoked, creating the helper stored on functions on first use. The
 * outcome and reason are reported to shareCallback under the tag "btn_video_download".
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.model.bean.VideoCard
import platform.http.PageLifecycle

internal class DownloadVideoAction(private val functions: TCUserFunctions,
                               private val lifecycle: PageLifecycle, private val videoCard: VideoCard): (PageRefer) -> Unit {

    override fun invoke(pageRefer: PageRefer) {
        if (functions.mVideoDownloadAndDouyinShareHelper == null) {
            functions.mVideoDownloadAndDouyinShareHelper = VideoDownloadAndDouyinShareHelper()
        }

        // downloadStateContainer must already be set on functions, and the page refer is not used.
        functions.mVideoDownloadAndDouyinShareHelper!!.downloadVideo(lifecycle, videoCard, functions.downloadStateContainer!!) { isSuccess, reason ->
            functions.shareCallback?.invoke(videoCard,"btn_video_download", isSuccess, reason)
        }
    }
}
