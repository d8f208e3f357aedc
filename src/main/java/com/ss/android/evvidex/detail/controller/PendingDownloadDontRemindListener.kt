/*
 * Neutral button of the non-WIFI prompt; it starts the download and stores a flag so that the
 * prompt is not shown again.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface

import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

class PendingDownloadDontRemindListener(
    private val prompt: PendingDownloadPrompt,
    private val sharedPrefHelper: SharedPrefHelper
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        prompt.activity.downloadOriginalPhoto()
        val editor = sharedPrefHelper.editor
        // PendingDownloadPrompt reads this same key, so later downloads on a non-WIFI network skip
        // the dialog.
        editor.putBoolean("app_dont_notify_when_download_wallpaper", true)
        editor.apply()
    }
}
