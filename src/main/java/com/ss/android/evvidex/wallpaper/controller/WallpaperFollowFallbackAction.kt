/*
 * A no-argument action that logs a wallpaper follow event for the post and then saves the
 * wallpaper at url through the activity. It chooses one of two success messages.
 * WallpaperFollowSiteCallback passes it to showAdVideo when the ad switch is on, so it repeats
 * that callback's direct branch.
 */
package com.ss.android.evvidex.wallpaper.controller

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel

class WallpaperFollowFallbackAction(private val handler: DownloadWithFollowAction, private val postCard: PostCard,
                                    private val site: SiteEntity, private val wallpaperLimit: WallpaperLimitModel,
                                    private val url: String) : Function0<Unit> {
    override fun invoke() {
        // The logged follow state comes from wallpaperLimit, the same flag that picks the message
        // below.
        LogFacade.wallpaperFollow(postCard.post_id, "wallpaper", site.site_id, wallpaperLimit.isFollowing)
        // The message depends on wallpaperLimit.isFollowing, not site.is_following. The callback
        // has already set site.is_following to true.
        if (wallpaperLimit.isFollowing) {
            handler.activity.downloadWallpaper(postCard, url,"感谢您支持原创作品，\n壁纸已成功保存到手机相册")
        } else {
            handler.activity.downloadWallpaper(postCard, url, "恭喜您获得${site.name}的粉丝福利，\n壁纸已成功保存到手机相册")
        }
    }
}
