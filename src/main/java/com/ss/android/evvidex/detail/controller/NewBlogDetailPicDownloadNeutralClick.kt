/*
 * Dialog button handler that downloads the original photo and then stores a preference flag, so
 * that later non-WIFI downloads skip the confirmation prompt.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

internal class NewBlogDetailPicDownloadNeutralClick(private val owner: NewBlogDetailPicPendingDownload, private val helper: SharedPrefHelper) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, what: Int) {
        owner.fragment.downloadOriginalPhoto(owner.position)
        val editor = helper.editor
        // NewBlogDetailPicPendingDownload reads this same key; once it is true, that class
        // downloads without showing the dialog.
        editor.putBoolean("app_dont_notify_when_download_wallpaper", true)
        editor.apply()
    }
}
