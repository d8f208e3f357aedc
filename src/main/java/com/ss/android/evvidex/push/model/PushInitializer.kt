/*
 * Connects the app to the push SDK in two steps. initPush builds the app info and configuration,
 * installs a click listener that routes a push's open URL to PushHandler, forwards SDK events to
 * the app's event log, and initialises the service. start is later called from MessageConfig and
 * hands the server device, install and client IDs to the service.
 */
package com.ss.android.evvidex.push.model

import android.app.Application
import android.content.Context
import android.net.Uri
import com.bytedance.push.AppInfo
import com.bytedance.push.BDPush
import com.bytedance.push.Configuration
import com.bytedance.push.interfaze.IEventSender
import com.bytedance.push.interfaze.OnPushClickListener
import com.ss.android.common.applog.AppLog
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.android.message.util.ToolUtils
import com.ss.android.newmedia.redbadge.RedbadgeService
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import org.json.JSONObject

object PushInitializer{

    /**
     * The three IDs are passed straight to the service, without any null or empty checks here.
     */
    fun start() {
        val serverDeviceId = AppLog.getServerDeviceId()
        val iid = AppLog.getInstallId()
        val ssid = AppLog.getClientId()
        BDPush.getPushService().start(serverDeviceId, iid, ssid)
        LogUtil.i("PushInitializer start")
    }

    /**
     * The process name is read from context, so each process that calls this gets a configuration
     * tagged with its own name.
     */
    fun initPush(application: Application, context: Context) {
        val appInfo = AppInfo()
        appInfo.setAid(EvviDexAppContext.aid)
        appInfo.setAppName(EvviDexAppContext.appName)
        appInfo.setChannel(EvviDexAppContext.channel)
        appInfo.setUpdateVersionCode(EvviDexAppContext.updateVersionCode)
        appInfo.setVersionCode(EvviDexAppContext.getVersionCode())
        appInfo.setVersionName(EvviDexAppContext.version)


        //2.以application、appInfo构建Configure
        val configuration = Configuration.Builder(application, appInfo)
                //3.一些公共参数或功能开关的设置
                .withDebug(false)
                .isI18n(false)
                .withProcess(ToolUtils.getCurProcessName(context))
                //4.一些业务方需要监听Push事件的设置
                .withPushClickListener(OnPushClickListener { context, pushType, pushBody ->
                    try {
                        // Any exception from parsing or from PushHandler is caught and printed, so
                        // a malformed push body cannot escape into the SDK's click path.
                        val openUri = Uri.parse(pushBody.open_url)
                        val rid64 = pushBody.rid64
                        LogUtil.i("withPushClickListener:pushType:$pushType uri:$openUri")
                        //uri不空的时候才处理
                        openUri?.let {
                            PushHandler.handleClick(context, rid64, openUri)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }

                    // The listener returns null for every click, whether it was handled or not.
                    null
                })
                .withPushEventCallback(object : IEventSender {
                    override fun onEventV3(eventName: String?, params: JSONObject?) {
                        LogUtil.i("withPushEventCallback log:$eventName")
                        // Events that lack either a name or params are logged but not forwarded.
                        eventName?.let{ params?.let {
                            AppLogNewUtils.onEventV3(eventName, params)
                        }}
                    }

                    override fun onEvent(context: Context?, category: String?, tag: String?, label: String?, value: Long, extValue: Long, extJson: JSONObject?) {
                        LogUtil.i("withPushEventCallback log:$tag")
                        AppLog.onEvent(context, category, tag, label, value, extValue, extJson)
                    }
                })
                .addPushLifeAdapter(RedbadgeService()).build()


        // Initialisation failures are only logged. If initOnApplication throws, ensurePushState is
        // skipped as well.
        try {
            //5.完成configure配置，init push sdk
            BDPush.getPushService().initOnApplication(configuration)
            //初始化后通知push sdk状态
            PushHandler.ensurePushState()
        } catch (e: Throwable) {
            LogcatUtils.e("PPush push init error with message " + e.message)
        }

    }
}
