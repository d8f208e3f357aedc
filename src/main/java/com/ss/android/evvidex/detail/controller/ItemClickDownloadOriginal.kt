/*
 * Result callback that logs a wallpaper click and queues the original photo download when the
 * answer is true.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade

/**
 * 下载原图按钮监听器
 */
class ItemClickDownloadOriginal(
    private val listener: NewPicBlogPicDetailActivity.PicBlogPicDetailShareDialogListener,
    private val post: PostCard
) : Function1<Boolean, Unit> {

    override fun invoke(useOriginal: Boolean) {
        if (useOriginal) {
            // The flags true, false mark this as the original-photo path, while
            // ItemClickSaveAsWallpaper logs false, false.
            LogFacade.clickWallpaper(
                listener.activity.pageName,
                listener.activity.pageRefer,
                post,
                true,
                false
            )
            // The download goes through pendingDownloadOriginalPhoto rather than starting
            // directly.
            listener.activity.pendingDownloadOriginalPhoto()
        }
    }
}
