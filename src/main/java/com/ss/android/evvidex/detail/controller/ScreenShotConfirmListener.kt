/*
 * Reacts to a screenshot on the picture detail page. It logs the popup and shows a confirmation
 * dialog only while the activity's isScreenConfirmDialogShow flag is false.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

class ScreenShotConfirmListener(private val activity: BasePicDetailActivity) : ScreenShotHelper.ScreenShotListener {

    override fun onScreenShot(picPath: String) {
        if (!activity.isScreenConfirmDialogShow) {
            LogFacade.mainConfigDialogPopupAction(activity.pageName, "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(activity, {
                // Runs from the dialog callback, so the next screenshot can show the dialog again.
                activity.isScreenConfirmDialogShow = false
            })
            // Screenshots taken while the flag is true are ignored, so only one dialog is shown at
            // a time.
            activity.isScreenConfirmDialogShow = true
        }
    }
}
