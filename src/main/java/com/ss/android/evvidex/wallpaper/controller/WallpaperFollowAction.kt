/*
 * A no-argument action that shows a downloading toast, asks the activity for the video's download
 * URL, and logs a live-wallpaper follow event with followState.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

class WallpaperFollowAction(private val handler: DownloadWithFollowAction, private val videoCard: VideoCard,
                            private val followState: Boolean): Function0<Unit> {
    override fun invoke() {
        ToastUtils.show("正在下载...", 1)
        handler.activity.getVideoDownLoadUrl(videoCard)
        // If author is null, toString() on the null result passes the text "null" as the site id.
        LogFacade.wallpaperFollow(videoCard.vid, "livewallpaper", videoCard.author?.siteId.toString(), followState)
    }
}
