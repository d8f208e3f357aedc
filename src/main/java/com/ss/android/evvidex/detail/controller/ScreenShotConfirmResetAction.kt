/*
 * Clears the screenshot-dialog flag so a later screenshot can prompt again.
 */
package com.ss.android.evvidex.detail.controller

class ScreenShotConfirmResetAction(private val listener: ScreenShotListenerImpl):()->Unit {

    override fun invoke() {
        listener.fragment.isScreenConfirmDialogShow = false
    }

}
