/*
 * Reports the device to the server and records in "device_id_post_time" when that last succeeded.
 * Both report paths go through postDevice, and its Boolean callback decides what gets stored: the
 * current time on success, 0 on failure. postDeviceJustOnce reads that time and the stored device
 * id to decide whether to send at all, while postDeviceAlways ignores both. postDeviceToken sends
 * a token to the same URL and only logs the outcome.
 */
package com.ss.android.evvidex.account.model

import androidx.collection.ArrayMap
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.LogcatUtils
import platform.http.HttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

object DeviceHttpAgent {

    /**
     * 不受上报间隔限制，总是上报 device
     */
    fun postDeviceAlways() {
        val deviceId = AppSettingManager.instance().deviceId
        // An empty stored id skips the report entirely and leaves the post time unchanged.
        if (deviceId != "") {
            LogcatUtils.e("postDevice Always DeviceId=${deviceId} token:${AccountManager.token}")
            postDevice {
                val postTime = if (it) {
                    System.currentTimeMillis()
                } else {
                    // Storing 0 makes the age check in postDeviceJustOnce exceed 6 hours on its
                    // next call, so a failed report is sent again then.
                    0L
                }
                AppSettingManager.instance().modify(
                    "device_id_post_time", postTime
                )
            }
        }
    }

    /**
     * device 变化或距上次上报超过 6 小时时上报
     */
    fun postDeviceJustOnce() {
        postDeviceJustOnce(AppSettingManager.deviceId) {
        }
    }

    /**
     * device 上报
     * @param newDeviceId id
     * @param callback callback
     */
    fun postDeviceJustOnce(newDeviceId: String, callback: (Boolean) -> Unit) {
        // An empty id reports failure at once, without touching settings, the helper or the
        // network.
        if (newDeviceId.isEmpty()) {
            callback(false)
            return
        }
        LogUtil.i("postDevice JustOnce DeviceId=${newDeviceId}")
        // 6 小时
        val needPost =
            (System.currentTimeMillis() - AppSettingManager.instance()
                .deviceIdPostTime) > 21600000L
        // needPost above is true once more than 21,600,000 ms have passed since the stored post
        // time, so a stored 0 always qualifies. The old id must be read before updateDeviceId so
        // the comparison below sees the previous value.
        val oldDeviceId = AppSettingManager.deviceId
        // The helper gets the new id on every non-empty call, even when no report follows.
        EvviDexDeviceHelper.updateDeviceId(newDeviceId)
        // The same id with a report within the last 6 hours counts as success without any request.
        if (newDeviceId == oldDeviceId && !needPost) {
            callback(true)
            return
        }

        AppSettingManager.instance()
            .modify("device_id_v2", newDeviceId)
        // The post time is set to now before the request is sent, then replaced by the callback
        // once the request completes.
        AppSettingManager.instance()
            .modify("device_id_post_time", System.currentTimeMillis())
        postDevice {
            LogUtil.i("postDevice JustOnce is isSuccess=${it}")
            val postTime = if (it) {
                System.currentTimeMillis()
            } else {
                0L
            }
            AppSettingManager.instance().modify(
                "device_id_post_time", postTime
            )
            // The caller's callback runs only after the post time has been stored.
            callback(it)
        }
    }

    /**
     * Sends a GET with no parameters. The handler maps success to callback(true) and failure to
     * callback(false), and marks the failure as handled.
     */
    fun postDevice(callback: (Boolean) -> Unit) {
        val params = ArrayMap<String, String>()
        val jsonHandler = object : SimpleJsonResponseHandler() {
            override fun begin() {}

            override fun success() {
                callback(true)
            }

            override fun failed(r: FailedResult) {
                callback(false)
                r.setIsHandled(true)
                LogUtil.e("post/device failed")
            }

            override fun end(r: IResult) {
            }
        }
        HttpAgent.get(Urls.DEVICE_POST, params, jsonHandler)
    }

    /**
     * Sends the token as "device_token" to the same URL as postDevice. The outcome is only logged,
     * and the stored post time is left alone.
     */
    fun postDeviceToken(deviceToken: String) {
        val params = ArrayMap<String, String>()
        params["device_token"] = deviceToken
        val jsonHandler = object : SimpleJsonResponseHandler() {
            override fun begin() {}

            override fun success() {
                LogUtil.i("post/device token success")
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
                LogUtil.e("post/device token failed")
            }

            override fun end(r: IResult) {
            }
        }
        HttpAgent.get(Urls.DEVICE_POST, params, jsonHandler)
    }
}
