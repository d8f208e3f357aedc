/*
 * Requests the downloadable video URL for the card's vid. On success it passes the video's
 * ttVideoId and the original CDN URL to activity.downloadLiveWallpaper. An errNo failure shows a
 * centered error toast instead.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.wallpaper.model.DownloadVideoUrlResult
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult

internal class GetVideoDownLoadUrlAction(private val activity: WallpaperDisplayActivity, private val findVideo: VideoCard) :
    () -> Unit {
    override fun invoke() {
        WallpaperHttpAgent.getDownloadVideoUrl(findVideo.vid, object : JsonResponseHandler<DownloadVideoUrlResult>() {
            // Returns the activity as the PageLifecycle this response handler is bound to.
            override fun lifecycle(): PageLifecycle? {
                return activity
            }

            override fun success(result: DownloadVideoUrlResult) {
                // ttVideoId, not the vid used for the request, identifies the saved video here.
                activity.downloadLiveWallpaper(findVideo.ttVideoId, result.OriginalVideoCdnUrl, "感谢您支持原创作品，\n视频壁纸已下载")
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                ToastUtils.showCenter("抱歉发生错误，请稍后重试")
            }
        })
    }
}
