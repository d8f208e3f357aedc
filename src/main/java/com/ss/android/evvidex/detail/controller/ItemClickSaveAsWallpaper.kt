/*
 * Result callback that logs a wallpaper click and queues saving as wallpaper when the answer is
 * true.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade

/**
 * 保存按钮监听器
 */
class ItemClickSaveAsWallpaper(
    private val listener: NewPicBlogPicDetailActivity.PicBlogPicDetailShareDialogListener,
    private val post: PostCard
) : Function1<Boolean, Unit> {

    override fun invoke(save: Boolean) {
        if (save) {
            // Passes false, false, unlike the true, false that ItemClickDownloadOriginal sends for
            // the original photo.
            LogFacade.clickWallpaper(
                listener.activity.pageName,
                listener.activity.pageRefer,
                post,
                false,
                false
            )
            // Saving is deferred to pendingSaveAsWallpaper.
            listener.activity.pendingSaveAsWallpaper()
        }
    }
}
