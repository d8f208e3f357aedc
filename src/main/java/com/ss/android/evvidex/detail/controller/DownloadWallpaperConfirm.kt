/*
 * Receives the user's yes/no answer and, on yes, sets the image at imageUrl as wallpaper, handing
 * completion to a DownloadWallpaperDone that reads this object's activity, post and toastText.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.WallpaperUtil

/**
 * 下载壁纸的回调，为 true 时设置壁纸
 */
class DownloadWallpaperConfirm(
    val activity: NewPicBlogPicDetailActivity,
    val imageUrl: String,
    val post: PostCard,
    val toastText: String,
) : Function1<Boolean, Unit> {

    override fun invoke(download: Boolean) {
        if (download) {
            // When the post has no site, the site name passed on is an empty string; a false
            // answer does nothing.
            WallpaperUtil.setWallpaper(
                activity,
                imageUrl,
                post.site?.name ?: "",
                post.title,
                DownloadWallpaperDone(this)
            )
        }
    }
}
