/*
 * Runs once the wallpaper is set: it closes the progress dialog, updates and broadcasts the
 * download count when a toast text is present, then likes the post if it is not yet a favorite.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.detail.model.PicDownloadEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.util.action.Action0

class DownloadWallpaperDone(
    private val confirm: DownloadWallpaperConfirm
) : Action0 {

    override fun action() {
        confirm.activity.mDialogFactory.dissProgressDialog()
        val text = confirm.toastText
        // An empty toastText skips the count update, the panel refresh and the toast.
        if ("" != text) {
            // A negative count is neither incremented nor broadcast, though the panel still shows
            // it; a count of 5 becomes 6 and is posted with the post id.
            if (confirm.post.downloads >= 0) {
                confirm.post.downloads = confirm.post.downloads + 1
                EventBus.getDefault().post(
                    PicDownloadEvent(
                        confirm.post.post_id,
                        confirm.post.downloads
                    )
                )
            }
            confirm.activity.bottomPanelV.updateDownloadCount(confirm.post.downloads)
            ToastUtils.showCenter(text, 1000)
        }
        // The like is sent with the source "wallpaper".
        if (!confirm.post.is_favorite) {
            confirm.activity.onLikeClicked("wallpaper", false)
        }
    }
}
