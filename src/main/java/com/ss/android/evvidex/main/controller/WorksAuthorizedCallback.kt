/*
 * Stores a granted works authorization in the app tip settings. A false value is ignored, so this
 * callback never clears the stored flag.
 */
package com.ss.android.evvidex.main.controller

import com.ss.android.evvidex.common.app.AppSettingManager

object WorksAuthorizedCallback : (Boolean) -> Unit {
    override fun invoke(worksAuthorized: Boolean) {
        if (worksAuthorized) {
            AppSettingManager.instance().apply {
                val appTipInfo = AppSettingManager.instance().appTipInfo
                appTipInfo.worksAuthorized = worksAuthorized
                modifyAppTip(appTipInfo)
            }
        }
    }
}
