package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent

/**
 * The download address of a picture as a wallpaper; type is how the viewer earned it ("follow",
 * "reward", ...).
 */
object ShareUrlBuilder {

    @JvmStatic
    fun buildWallpaperUrl(postId: String, imageId: String, type: String): String =
            WallpaperHttpAgent.getWallpaperDownLoadUrl(postId, imageId, type)
}
