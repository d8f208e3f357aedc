/*
 * Routes the download detail dialog's button callbacks to the fragment of a pending
 * save-as-wallpaper object, passing that object's position to each download action.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.PicDownloadDetailDialogFragment

class NewBlogDetailPicSaveAsWallpaperListener(private val owner: NewBlogDetailPicPendingSaveAsWallpaper) : PicDownloadDetailDialogFragment.PicDownloadBtnListener {
    override fun onRequestForWallpaper() {
        owner.fragment.request4Wallpaper()
    }

    /**
     * The only difference between this method and onDownloadFollow is the boolean: true here,
     * false there.
     */
    override fun onDownloadFollowWithWater() {
        owner.fragment.downloadWithFollow(owner.position,true)
    }

    override fun onDownloadFollow() {
        owner.fragment.downloadWithFollow(owner.position,false)
    }

    override fun onDownloadReward() {
        owner.fragment.downloadWithReward(owner.position)
    }
}
