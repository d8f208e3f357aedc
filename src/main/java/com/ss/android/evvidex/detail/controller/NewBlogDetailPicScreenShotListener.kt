/*
 * Reacts to screenshots by showing a confirmation dialog, but only while the fragment's dialog
 * flag is false and its detail header is visible.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

internal class NewBlogDetailPicScreenShotListener(private val fragment: NewBlogDetailPicFragment) : ScreenShotHelper.ScreenShotListener {
    override fun onScreenShot(picPath: String) {
        if (!fragment.isScreenConfirmDialogShow && fragment.isDetailHeaderViewVisible) {
            // The popup is logged before the dialog is shown.
            LogFacade.mainConfigDialogPopupAction(fragment.pageName, "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(fragment, ScreenShotDismissAction(fragment))
            // Setting the flag makes later screenshots be ignored until something clears it again.
            fragment.isScreenConfirmDialogShow = true
        }
    }
}
