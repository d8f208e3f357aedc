/*
 * Receives the confirm dialog's button choice and clears the fragment's history only when the
 * positive button is pressed.
 */
package com.ss.android.evvidex.find.controller

import android.content.DialogInterface
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment

class ClearHistoryListener(private val action: ClearHistoryAction) : ConfirmDialogFragment.ConfirmDialogListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any other button leaves the history untouched.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            action.fragment.clearHistory()
        }
    }
}
