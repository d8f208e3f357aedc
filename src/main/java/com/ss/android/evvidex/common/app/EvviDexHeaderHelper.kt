/*
 * Builds a new header map for each request from the account token, device id, build info, channel
 * and testing switches. Callers pick, through three flags, whether to drop the token, ask for
 * protobuf and add a User-Agent.
 */
package com.ss.android.evvidex.common.app

import android.os.Build
import android.text.TextUtils
import com.ss.android.evvidex.application.EvviDexApplication
import java.util.HashMap

object EvviDexHeaderHelper {

    @JvmStatic
    fun instance() = this

    @JvmOverloads
    fun headers(excludeToken: Boolean = false, open_pb: Boolean = false, includeAgent: Boolean = true): Map<String, String> {
        val head = HashMap<String, String>()
        val token = AccountManager.instance().token
        // The token goes out only when it is non-empty and not excluded.
        if (!TextUtils.isEmpty(token) && !excludeToken) {
            head["token"] = token
        }
        // The settings id wins and EvviDexDeviceHelper.deviceId is the fallback. If both are
        // empty, no device header is sent.
        var deviceId = AppSettingManager.instance().deviceId
        if (deviceId.isEmpty()) {
            deviceId = EvviDexDeviceHelper.deviceId
        }
        if (deviceId.isNotEmpty()) {
            head["device"] = deviceId
        }
        // Only this flag asks the server for protobuf responses.
        if (open_pb) {
            head["response-format"] = "protobuf"
        }
        head["platform"] = "android"
        // The version header carries the numeric version code, not the version name.
        head["version"] = "" + EvviDexAppContext.instance().getVersionCode()
        head["channel"] = EvviDexAppContext.instance().getChannel()
        if (includeAgent) {
            // For example, version code 123, version 5.0 and Android 10 on SDK 29 end the agent
            // with "(Evvidex: 123 5.0) (Android: 10 29)".
            head["User-Agent"] = "okhttp/3.12.2 " + EvviDexApplication.instance().packageName + " (Evvidex: " + EvviDexAppContext.instance().getVersionCode() + " " + EvviDexAppContext.instance().getVersion() + ") (Android: " + Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT + ")"
        }
        // The testing flag and the pre-release headers are independent, so both can be sent.
        if (TestingEnvManager.isTestingEnvEnable()) {
            head["testing"] = "1"
        }
        if (TestingEnvManager.getUsePPE()) {
            head["x-use-ppe"] = "1"
            head["x-tt-env"] = TestingEnvManager.getPpeEnvironment()
        }
        return head
    }

}
