/*
 * Reacts to the outcome of a wallpaper step; on failure nothing happens. On success, the post is
 * favorited and a like is logged if it was not yet a favorite, and then the image is set as
 * wallpaper.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils

internal class WallpaperSetHandler(
    val fragment: NewBlogDetailPicFragment,
    val post: PostCard,
    val imageUrl: String,
    val toastText: String
) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            if (!post.is_favorite) {
                fragment.favorite("")
                // 追加点赞日志
                LogFacade.interactiveLike(
                    post,
                    fragment.mReferer,
                    fragment.pageName,
                    true,
                    "wallpaper"
                )
            }
            // A missing site name is passed as an empty string.
            WallpaperUtil.setWallpaper(
                fragment.requireContext(),
                imageUrl,
                post.site?.name ?: "",
                post.title
            ) {
                fragment.mDialogFactory.dissProgressDialog()
                if (toastText != "") {
                    // A non-empty toastText also raises the download count and broadcasts it, so
                    // 12 becomes 13 in the PicDownloadEvent. A negative count is left unchanged.
                    if (post.downloads >= 0) {
                        post.downloads += 1
                        EventBus.getDefault()
                            .post(PicDownloadEvent(post.post_id, post.downloads))
                    }
                    ToastUtils.showCenter(toastText, 1000)
                }
            }
        }
    }

}
