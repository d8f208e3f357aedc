/*
 * Shows a single popup asking the user to turn on app notifications when they are off. A stored
 * preference flag limits it to one popup until notifications have been seen enabled again.
 */
package com.ss.android.evvidex.common.util

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.main.live.message.TCPopupMessage
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager

import kotlin.jvm.JvmStatic

object AppFuncUtil {

    @JvmStatic
    fun openPushMessageReminder() {
        val enabled: Boolean = AppUtil.getAppNotificationsEnabled()
        LogUtil.i("openPushMessageReminder enabled:$enabled")
        LogUtil.i("openPushMessageReminder showOpenNotificationPopMsg:" + SharedPrefTipUtils.showOpenNotificationPopMsg)
        if (!enabled && SharedPrefTipUtils.showOpenNotificationPopMsg) {
            val openPushPopMsgSetting: AppSettingConsts.OpenPushSettingModel? = AppSettingConsts.openPushPopMsgSetting
            if (openPushPopMsgSetting != null) {
                // The flag is cleared only when a setting exists, so a missing setting leaves it
                // set and the popup is tried again on the next call.
                SharedPrefTipUtils.showOpenNotificationPopMsg = false
                val message = TCPopupMessage(openPushPopMsgSetting.title, openPushPopMsgSetting.content,
                        if (AccountManager.isLogin) AccountManager.icon else openPushPopMsgSetting.defaultIcon, 10000) { act ->
                            AppUtil.openAppNotificationSetting(act)
                            LogFacade.msgClickEvent()
                        }

                LogUtil.i("openPushMessageReminder send")
                TCPopupMessageManager.sendMessage(message)
            }
        } else if (enabled) {
            // Seeing notifications enabled re-arms the popup for the next time they are turned
            // off.
            SharedPrefTipUtils.showOpenNotificationPopMsg = true
        }
    }

}
