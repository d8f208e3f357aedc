/*
 * Shows the screenshot confirm dialog only while the detail header is visible and no confirm
 * dialog is flagged as showing. The flag set here is cleared by the ScreenShotConfirmResetAction
 * handed to that dialog.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

class ScreenShotListenerImpl(val fragment: BlogDetailPicFragment):ScreenShotHelper.ScreenShotListener {
    override fun onScreenShot(picPath: String) {
        if (!fragment.isScreenConfirmDialogShow && fragment.isDetailHeaderViewVisible) {
            LogFacade.mainConfigDialogPopupAction(fragment.pageName, "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(fragment, ScreenShotConfirmResetAction(this))
            fragment.isScreenConfirmDialogShow = true
        }
    }

}
