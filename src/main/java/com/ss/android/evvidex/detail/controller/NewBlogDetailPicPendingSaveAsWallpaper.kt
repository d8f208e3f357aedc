package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

/**
 * @className: NewBlogDetailPicPendingSaveAsWallpaper
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class NewBlogDetailPicPendingSaveAsWallpaper(val fragment: NewBlogDetailPicFragment, val post: PostCard, val position: Int) : JsonResponseHandler<WallpaperLimitModel>() {
    override fun lifecycle(): PageLifecycle {
        return fragment
    }

    /**
     * The fetched limit is kept on the fragment and also passed to the download dialog, whose
     * listener holds this handler.
     */
    override fun success(data: WallpaperLimitModel) {
        fragment.wallPaperLimit = data
        fragment.mDialogFactory.showPicDownloadDetailDialog(
                fragment.pageName, post, data,
                NewBlogDetailPicSaveAsWallpaperListener(this))
    }

}
