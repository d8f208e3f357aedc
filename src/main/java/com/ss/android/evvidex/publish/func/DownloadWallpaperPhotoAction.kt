/*
 * When the earlier step succeeds, downloads the wallpaper at url through WallpaperUtil. A
 * watermark with userName is requested only when addWaterMark is set and userName is non-empty.
 * When the download completes, the callback dismisses the dialog, increments and broadcasts the
 * post's download count, and shows the optional toast. It then likes the post if it is not yet a
 * favourite. If that like succeeds, a recommendation is logged with the page's refer and name.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

internal class DownloadWallpaperPhotoAction(private val functions: TCUserFunctions,
                                        private val lifecycle: PageLifecycle, private val url: String, private val postCard: PostCard, private val toastText: String,
                                        private val homeTabModel: HomeTabModel?, private val addWaterMark: Boolean, private val userName: String): (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (!success) {
            return
        }

        WallpaperUtil.downloadPhoto(lifecycle.toActivity()!!, url, object : Action0 {
            override fun action() {
                //关闭对话框
                lifecycle.toDialogFactory()?.dissProgressDialog()
                // A negative count is left unchanged and no event is posted; a count of 0 becomes
                // 1, and that new value is sent with post_id.
                if (postCard.downloads >= 0) {
                    postCard.downloads++
                    EventBus.getDefault().post(PicDownloadEvent(postCard.post_id, postCard.downloads))
                }
                // An empty toastText suppresses the toast.
                if (toastText != "") {
                    ToastUtils.showCenter(toastText, 1000)
                }
                //如果没喜欢，下载之后设置喜欢
                if (!postCard.is_favorite) {
                    // If no page refer is available, the log receives empty strings for both refer
                    // and name.
                    functions.updatePostLike(lifecycle, postCard, "wallpaper", false) { success, _ ->
                        if (success) {

                            //推荐打点
                            functions.logRecommendByParam(postCard, "like",
                                    lifecycle.toPageRefer()?.pageRefer ?: "",
                                    lifecycle.toPageRefer()?.pageName ?: "",
                                    homeTabModel)
                        }
                    }
                }
            }
        }, true, addWaterMark && userName.isNotEmpty(), userName)

    }

}
