package com.ss.android.evvidex.bdopen

import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils

/**
 * The publish pages' questions about syncing a work to Toutiao and Douyin.
 */
object BdOpenUtils {

    /** Whether the publish page offers the sync at all. */
    @JvmStatic
    fun getSwitchButtonShowOrHide(): Boolean = AppSettingManager.showSyncToToutiaoFun

    /** The sync choice the user made last time; a new publish starts from it. */
    @JvmStatic
    var localSyncWorkData: Boolean
        get() = SharedPrefTipUtils.syncToToutiaoSwitchDefault
        set(value) { SharedPrefTipUtils.syncToToutiaoSwitchDefault = value }
}
