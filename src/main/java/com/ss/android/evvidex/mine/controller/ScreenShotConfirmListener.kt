/*
 * Reacts to a screenshot by logging a popup event and showing a confirm dialog whose dismiss
 * action later clears the shown flag.
 */
package com.ss.android.evvidex.mine.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

class ScreenShotConfirmListener(val fragment: FrequentVisitFragment) : ScreenShotHelper.ScreenShotListener {
    override fun onScreenShot(picPath: String) {
        // Skips destroyed fragments and any screenshot taken while the dialog is already up, so a
        // second dialog is not stacked on the first.
        if (fragment.isDestroyed || fragment.isScreenConfirmDialogShow) {
            return
        }
        LogFacade.mainConfigDialogPopupAction(fragment.pageName, "show", "screenshot")
        TCDialogs.showScreenShotConfirmDialog(fragment, ScreenConfirmDismissAction(this))
        fragment.isScreenConfirmDialogShow = true
    }
}
