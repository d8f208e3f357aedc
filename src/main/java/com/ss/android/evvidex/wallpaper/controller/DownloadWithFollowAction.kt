/*
 * Carries out a follow-and-download request for the card shown in WallpaperDisplayActivity. For a
 * video whose author is not yet followed, it sends a follow request through UserHttpAgent and
 * hands the rest to WallpaperFollowContributionCallback. If the author is already followed,
 * AppSettingConsts.wallpaperAdSwitch decides whether it shows an ad through activity.showAdVideo
 * or downloads at once. A post follows the same pattern, using the site's wallpaperLimit and the
 * image at cImageIndex. A missing card, author, site or limit ends the call early.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.widget.Toast
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import platform.android.util.ToastUtils

class DownloadWithFollowAction(
    val activity: WallpaperDisplayActivity,
    val cardModel: WallpaperCardModel
) : () -> Unit {
    override fun invoke() {
        if (cardModel.isVideo) {
            // Each elvis return stops quietly when the video, author or follow state is null,
            // before the button is disabled.
            val findVideo = cardModel.videoCard ?: return
            val author = findVideo.author ?: return
            val followState = author.isFollowing ?: return
            val site_id = author.siteId.toString()
            activity.footerView.setFollowDownLoadClickAble(false)
            if (followState) {
                if (AppSettingConsts.wallpaperAdSwitch) {
                    activity.showAdVideo(null, null, findVideo.vid, WallpaperFollowAction(this,
                        findVideo, followState))
                } else {
                    ToastUtils.show("正在下载...", Toast.LENGTH_LONG)
                    activity.getVideoDownLoadUrl(findVideo)
                    LogFacade.wallpaperFollow(findVideo.vid, "livewallpaper", findVideo.author?.siteId.toString(), followState)
                }
            }
            // This is a separate if rather than an else, but followState is a local val, so
            // exactly one of the two blocks runs.
            if (!followState) {
                UserHttpAgent.updateUserFollowState(activity, true, site_id, activity.getMyPageName(true),
                    WallpaperFollowContributionCallback(this, author, findVideo, site_id, followState))
            }
        } else if (cardModel.isPost) {
            val postCard = cardModel.postCard ?: return
            val site = postCard.site ?: return
            val wallpaperLimit = site.wallpaperLimit ?: return
            // Picks the image at activity.cImageIndex; an out-of-range index gives null and ends
            // the call.
            val onePic = activity.footerView.cardModel()!!.postCard!!.getImages().getOrNull(activity.cImageIndex) ?: return
            // Builds the download URL with the "follow" tag before the branch, so both the follow
            // and already-following paths share it.
            val downLoadUrl = WallpaperHttpAgent.getWallpaperDownLoadUrl(postCard.post_id, activity.footerView.cardModel()!!.postCard!!.images[activity.cImageIndex].img_id, "follow")
            if (!wallpaperLimit.isFollowing) {
                UserHttpAgent.updateUserFollowState(activity, true, site.site_id,
                    activity.getMyPageName(false),
                    WallpaperFollowSiteCallback(this, site, postCard, onePic, wallpaperLimit, downLoadUrl))
            } else {
                if (AppSettingConsts.wallpaperAdSwitch) {
                    activity.showAdVideo(postCard.post_id, onePic.img_id, null, WallpaperFollowFallbackAction(this, postCard, site, wallpaperLimit, downLoadUrl))
                } else {
                    LogFacade.wallpaperFollow(postCard.post_id, "wallpaper", site.site_id, wallpaperLimit.isFollowing)
                    if (wallpaperLimit.isFollowing) {
                        activity.downloadWallpaper(postCard, downLoadUrl, "感谢您支持原创作品，\n壁纸已成功保存到手机相册")
                    } else {
                        activity.downloadWallpaper(postCard, downLoadUrl, "恭喜您获得${site.name}的粉丝福利，\n壁纸已成功保存到手机相册")
                    }
                }
            }
        }
    }
}
