/*
 * Callback that takes a checked flag and decides how to download the original photo at a fixed
 * position. On WIFI it downloads directly, and it also downloads directly when the user has turned
 * off the prompt. Otherwise it first asks for confirmation in a dialog. The dialog's positive and
 * neutral buttons receive this object and read its fragment and position.
 */
package com.ss.android.evvidex.detail.controller

import androidx.appcompat.app.AlertDialog
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

internal class NewBlogDetailPicPendingDownload(val fragment: NewBlogDetailPicFragment, val position: Int) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        // A false argument does nothing at all.
        if (isChecked) {
            if (!Utils.isWIFI(fragment.requireContext())) {
                val sharedPrefHelper = SharedPrefHelper.getInstance()
                // Defaults to false, so the prompt appears until the neutral button writes true.
                if (sharedPrefHelper.getBoolean("app_dont_notify_when_download_wallpaper", false)) {
                    fragment.downloadOriginalPhoto(position)
                } else {
                    // The negative button passes null, so cancelling only closes the dialog and no
                    // download starts.
                    AlertDialog.Builder(fragment.requireContext())
                            .setTitle("非WIFI网络，是否继续下载？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("继续下载",NewBlogDetailPicDownloadConfirmClick(this))
                            .setNeutralButton("不再提示",NewBlogDetailPicDownloadNeutralClick(this, sharedPrefHelper)).show()
                }
            } else {
                fragment.downloadOriginalPhoto(position)
            }
        }
    }

}
