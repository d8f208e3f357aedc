/*
 * Reacts to log-config callbacks by running tryConfigPush on a background thread. That method
 * reads the device and install IDs, broadcasts them, starts the push service and refreshes
 * red-badge state. Both callbacks do the same work, and onRemoteConfigUpdate ignores its success
 * flag.
 */
package com.ss.android.evvidex.push.model

import android.app.Application
import android.content.Context
import android.util.Log
import com.bytedance.common.utility.concurrent.ThreadPlus
import com.ss.android.common.applog.AppLog
import com.ss.android.common.applog.TeaAgent
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.applog.LogUtil
import platform.nanoinject.NanoInject

object MessageConfig: AppLog.ConfigUpdateListener{

    private val mUninstallQuestionUrl = "http://www.toutiao.com/"
    /**
     * Resolved from the injector once, when the object is first accessed, so the Application must
     * be registered before then.
     */
    private val mContext: Context = NanoInject.instance().get(Application::class.java)

    override fun onRemoteConfigUpdate(success: Boolean) {
        ThreadPlus.submitRunnable(Runnable { tryConfigPush() })
    }

    override fun onConfigUpdate() {
        Log.i("MessageConfig", "onConfigUpdate: ")
        ThreadPlus.submitRunnable(Runnable { tryConfigPush() })
    }

    fun tryConfigPush() {
        val deviceId = TeaAgent.getServerDeviceId()
        val installId = TeaAgent.getInstallId()
        EvviDexDeviceHelper.sendBroadcast(mContext, deviceId, installId)
        LogUtil.i("onConfigUpdate installId=$installId")
        LogUtil.i("onConfigUpdate serverDeviceId=$deviceId")
        PushInitializer.start()
        RedBadgeInitializer.onLogConfigUpdate(mContext)
        RedBadgeInitializer.onUpdateSettings(mContext)
        // SSIDs are requested only once a non-empty server device ID exists. On null or empty the
        // request is skipped.
        if (!deviceId.isNullOrEmpty()) {
            TeaAgent.getSSIDs(HashMap())
        }
    }
}
