/*
 * Sends each button of the picture download dialog to its matching method on the handler's
 * activity.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.PicDownloadDetailDialogFragment

class PendingSaveWallpaperButtonListener(
    private val handler: PendingSaveAsWallpaperHandler
) : PicDownloadDetailDialogFragment.PicDownloadBtnListener {

    override fun onRequestForWallpaper() {
        handler.activity.request4Wallpaper()
    }

    /**
     * The watermarked variant passes true and the plain follow download passes false.
     */
    override fun onDownloadFollowWithWater() {
        handler.activity.downloadWithFollow(true)
    }

    override fun onDownloadFollow() {
        handler.activity.downloadWithFollow(false)
    }

    override fun onDownloadReward() {
        handler.activity.downloadWithReward()
    }
}
