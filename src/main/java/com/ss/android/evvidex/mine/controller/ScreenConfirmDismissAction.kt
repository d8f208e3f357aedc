/*
 * Clears the fragment's screen-confirm flag so a later screenshot can reopen the dialog.
 */
package com.ss.android.evvidex.mine.controller

class ScreenConfirmDismissAction(private val listener: ScreenShotConfirmListener) : () -> Unit {
    override fun invoke() {
        listener.apply {
            fragment.isScreenConfirmDialogShow = false
        }
    }

}
