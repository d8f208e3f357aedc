/*
 * Decides how a confirmed original photo download starts. It downloads at once on WIFI or when the
 * stored "don't remind" flag is set; otherwise it asks in a dialog whose buttons are the listeners
 * built on this object.
 */
package com.ss.android.evvidex.detail.controller

import androidx.appcompat.app.AlertDialog

import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

class PendingDownloadPrompt(val activity: NewPicBlogPicDetailActivity) : Function1<Boolean, Unit> {

    override fun invoke(confirm: Boolean) {
        if (confirm) {
            // A false answer ends here, and a WIFI connection goes straight to the download.
            if (!Utils.isWIFI(activity)) {
                val sharedPrefHelper = SharedPrefHelper.getInstance()
                // The flag defaults to false, so the dialog appears until
                // PendingDownloadDontRemindListener saves true.
                if (sharedPrefHelper.getBoolean(
                        "app_dont_notify_when_download_wallpaper",
                        false
                    )
                ) {
                    activity.downloadOriginalPhoto()
                } else {
                    // Cancel has no listener and only closes the dialog; continue downloads once;
                    // don't-remind downloads and saves the flag.
                    AlertDialog.Builder(activity)
                        .setTitle("非WIFI网络，是否继续下载？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("继续下载", PendingDownloadConfirmListener(this))
                        .setNeutralButton(
                            "不再提示",
                            PendingDownloadDontRemindListener(this, sharedPrefHelper)
                        )
                        .show()
                }
            } else {
                activity.downloadOriginalPhoto()
            }
        }
    }
}
