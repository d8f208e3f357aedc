/*
 * Follow callback for the live-wallpaper video flow. A non-null ContributionModel marks userModel
 * as followed, refreshes the activity footer from handler.cardModel and logs the follow. It then
 * sends the download through an ad or starts it directly, depending on the ad switch. A null
 * result changes nothing.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.util.ToastUtils

class WallpaperFollowContributionCallback(private val handler: DownloadWithFollowAction, private val userModel: UserModel, private val videoCard: VideoCard,
                                          private val siteId: String?, private val followState: Boolean): Function1<ContributionModel?, Unit> {
    override fun invoke(p1: ContributionModel?) {
        if (p1 != null) {
            // The flag is set before setCardModel runs, so the footer is rebuilt after the change.
            userModel.isFollowing = true
            handler.activity.footerView
                .setCardModel(handler.activity, handler.cardModel)
            LogFacade.follow(videoCard.vid, "video", siteId, "Y", "livewallpaper", handler.activity.getMyPageName(true), handler.activity.pageRefer)
            if (AppSettingConsts.wallpaperAdSwitch) {
                // With the ad switch on, WallpaperFollowAction carries the same toast,
                // download-URL request and log that the else branch runs directly; only the video
                // id is passed, with post and image ids null.
                handler.activity.showAdVideo(null, null, videoCard.vid,
                    WallpaperFollowAction(handler, videoCard, followState))
            } else {
                ToastUtils.show("正在下载...", 1)
                handler.activity.getVideoDownLoadUrl(videoCard)
                LogFacade.wallpaperFollow(videoCard.vid, "livewallpaper", videoCard.author?.siteId.toString(), followState)
            }
        }
    }
}
