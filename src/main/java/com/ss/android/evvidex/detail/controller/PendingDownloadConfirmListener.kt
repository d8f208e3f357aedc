/*
 * Positive button of the non-WIFI prompt; it starts the original photo download on the prompt's
 * activity, whatever dialog or button index is passed in.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface

class PendingDownloadConfirmListener(private val prompt: PendingDownloadPrompt) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        prompt.activity.downloadOriginalPhoto()
    }
}
