/*
 * Dialog positive-button handler that starts the original-photo download on the pending item's
 * fragment, for that item's position.
 */
package com.ss.android.evvidex.detail.controller

import android.content.DialogInterface

internal class NewBlogDetailPicDownloadConfirmClick(private val owner: NewBlogDetailPicPendingDownload) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.fragment.downloadOriginalPhoto(owner.position)
    }

}
