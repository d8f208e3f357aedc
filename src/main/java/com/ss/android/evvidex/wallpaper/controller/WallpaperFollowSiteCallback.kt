/*
 * Follow callback for the post-wallpaper flow. A non-null ContributionModel sets
 * site.is_following, refreshes the activity footer, logs the follow and posts a
 * UserSiteUpdateEvent on the default EventBus. The download then either goes to an ad through
 * WallpaperFollowFallbackAction or runs at once with the same log and message choice. A null
 * result does nothing.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import de.greenrobot.event.EventBus

class WallpaperFollowSiteCallback(private val handler: DownloadWithFollowAction, private val site: SiteEntity, private val postCard: PostCard,
                                  private val image: ImageEntity, private val wallpaperLimit: WallpaperLimitModel, private val url: String) : Function1<ContributionModel?, Unit> {

    override fun invoke(p1: ContributionModel?) {
        if (p1 != null) {
            // Only site.is_following changes here; wallpaperLimit.isFollowing keeps the value it
            // held when this callback was built, and that value still decides the message.
            site.is_following = true
            handler.activity.footerView
                .setCardModel(handler.activity, handler.cardModel)
            LogFacade.follow(postCard.post_id, postCard.getPostContentType(), site.site_id, "Y",
                "wallpaper", handler.activity.getMyPageName(false), handler.activity.pageRefer)
            // Posted only after a successful follow, so EventBus subscribers learn of the site
            // change.
            EventBus.getDefault().post(UserSiteUpdateEvent())

            if (AppSettingConsts.wallpaperAdSwitch) {
                // The ad call gets the post and image ids and a null video id, the reverse of the
                // video flow's call.
                handler.activity.showAdVideo(postCard.post_id, image.img_id, null,
                    WallpaperFollowFallbackAction(handler, postCard, site, wallpaperLimit, url))
            } else {
                LogFacade.wallpaperFollow(postCard.post_id, "wallpaper", site.site_id, wallpaperLimit.isFollowing)
                // wallpaperLimit.isFollowing picks the message: a thank-you text when true, or a
                // fan-reward text naming the site when false.
                if (wallpaperLimit.isFollowing) {
                    handler.activity.downloadWallpaper(postCard, url,"感谢您支持原创作品，\n壁纸已成功保存到手机相册")
                } else {
                    handler.activity.downloadWallpaper(postCard, url, "恭喜您获得${site.name}的粉丝福利，\n壁纸已成功保存到手机相册")
                }
            }
        }
    }
}
