package com.ss.android.evvidex.push.model

import android.app.Application
import com.ss.android.common.applog.AppLog
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.pushmanager.MessageConstants
import com.ss.android.pushmanager.client.MessageAppManager

/**
 * The push set-up of the app's start, in the main and the push process. Before the user agrees to
 * the privacy policy only the message dependency is registered; initPush, after the consent, starts
 * the message manager and the push SDK, and hands AppLog's config updates to MessageConfig.
 */
object UmPushHelper {

    @JvmStatic
    fun preInitPush(application: Application) {
        MessageConstants.setIMessageDepend(MessageDepend.inst())
    }

    @JvmStatic
    fun initPush(application: Application) {
        // A failure here is swallowed, so the config listener and the push SDK still start.
        try {
            MessageAppManager.inst().initOnApplication(application, EvviDexAppContext.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppLog.setConfigUpdateListener(MessageConfig)
        PushInitializer.initPush(application, application)
    }
}
