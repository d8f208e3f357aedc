package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.util.LogFacade

/**
 * Screenshot listener of the new picture detail: offers the screenshot dialog once until it is dismissed.
 */
class PicDetailScreenShotListener(private val activity: BaseNewPicDetailActivity) : ScreenShotHelper.ScreenShotListener {

    override fun onScreenShot(picPath: String) {
        if (!activity.isScreenConfirmDialogShow) {
            LogFacade.mainConfigDialogPopupAction(activity.pageName, "show", "screenshot")
            TCDialogs.showScreenShotConfirmDialog(activity, {
                activity.isScreenConfirmDialogShow = false
            })
            activity.isScreenConfirmDialogShow = true
        }
    }
}
