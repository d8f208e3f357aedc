/*
 * Sends the carrier one-key login calls through HttpAgent. getMobileByToken asks for phone info
 * for a carrier token with a GET. postOnekeyLogin posts that token and the mobile number to log
 * in, and AES-encrypts the number first when an app setting asks for it. Both pass the caller's
 * JsonResponseHandler straight to HttpAgent, so parsing and callbacks happen there.
 */
package com.ss.android.evvidex.account.model

import com.ss.android.evvidex.account.login.LoginData
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.security.AESUtil
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object AccountAgent {
    fun getMobileByToken(carrier: String, token: String, handler: JsonResponseHandler<OnekeyPhoneInfo>) {
        val params = hashMapOf<String, String>(
            "from" to carrier,
            "token" to token
        )
        HttpAgent.get(Urls.TC_ONE_KEY_PHONE_INFO, params, handler)
    }

    fun postOnekeyLogin(
        carrier: String,
        token: String,
        mobileNumber: String,
        h: JsonResponseHandler<LoginData>
    ) {

        // Falls back to the plain number when encryption yields nothing usable
        val mobile =
            if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
                val secureMobileNumber = AESUtil.encryptMessage(mobileNumber, AESUtil.getEvvidexPassword())
                if (secureMobileNumber.isNullOrBlank()) mobileNumber else secureMobileNumber
            } else {
                mobileNumber
            }


        // The same token value is sent twice, under both captcha and token.
        val params = hashMapOf<String, String>(
            "from" to carrier,
            "captcha" to token,
            "token" to token,
            "mobile_number" to mobile
        )
        HttpAgent.post(Urls.TC_LOGIN_DYNAMIC_PASSWORD, params, h)
    }
}
