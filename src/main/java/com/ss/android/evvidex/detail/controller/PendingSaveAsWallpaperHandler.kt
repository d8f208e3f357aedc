/*
 * Receives the wallpaper limit data for a post, stores it on the activity, and then opens the
 * download detail dialog with a button listener built around this handler.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

class PendingSaveAsWallpaperHandler(
    val activity: NewPicBlogPicDetailActivity,
    private val post: PostCard
) : JsonResponseHandler<WallpaperLimitModel>() {

    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun success(data: WallpaperLimitModel) {
        // The data is stored before the dialog opens, so the activity holds the same data the
        // dialog shows.
        activity.wallpaperLimitModel = data
        activity.mDialogFactory.showPicDownloadDetailDialog(
            activity.pageName,
            post,
            data,
            PendingSaveWallpaperButtonListener(this)
        )
    }
}
