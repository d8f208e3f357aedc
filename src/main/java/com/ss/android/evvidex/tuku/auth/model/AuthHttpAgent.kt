/*
 * Builds the parameter maps for the auth requests and passes each one, with a URL and the caller's
 * handler, to HttpAgent, so results reach the caller only through that handler. Phone and ID
 * numbers are sent AES-encrypted when the app setting for sensitive info asks for it. If
 * encryption returns null, the function returns before any request is sent and the handler is
 * never called. Loading zone info takes two requests in a row: first the app settings, then the
 * country-code URL those settings name.
 */
package com.ss.android.evvidex.tuku.auth.model

import android.text.TextUtils

import androidx.collection.ArrayMap

import com.ss.android.evvidex.application.AppSettingsModel
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.security.AESUtil

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.responsehandler.SimpleStringResponseHandler

object AuthHttpAgent {
    @JvmStatic
    fun getTukuCaptchaSms(
        phoneNumber: String,
        zoneCode: String,
        supplement: String,
        handler: SimpleJsonResponseHandler
    ) {
        val params = ArrayMap<String, String>()
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            val aesPhoneNumber =
                AESUtil.encryptMessage(phoneNumber, AESUtil.getEvvidexPassword()) ?: return
            params["mobile_number"] = aesPhoneNumber
        } else {
            params["mobile_number"] = phoneNumber
        }
        params["zone"] = zoneCode
        params["supplement"] = supplement
        // The scene value is always "stock" for this captcha request.
        params["scene"] = "stock"

        HttpAgent.post(Urls.TC_CAPTCHA_UNIVERSAL, params, handler)
    }

    fun getZoneInfo(handler: SimpleStringResponseHandler) {
        val params = ArrayMap<String, String>()

        // The app settings carry the URL from which the country codes are loaded
        HttpAgent.get(Urls.APP_SETTINGS, params, object : JsonResponseHandler<AppSettingsModel>() {
            override fun success(appSettingsModel: AppSettingsModel) {
                // The same empty parameter map is reused, and the caller's handler is passed only
                // to this second request.
                HttpAgent.get(appSettingsModel.countryCodeUrl, params, handler)
            }
        })
    }

    @JvmStatic
    fun postUserAgreementSign(
        nameStr: String,
        idCardNumberStr: String,
        numberStr: String,
        captchaCode:String,
        zoneCode:String,
        handler: SimpleJsonResponseHandler
    ) {
        val params = ArrayMap<String, String>()
        params["user_realname"] = nameStr
        var realNumberStr = numberStr
        // The encryption setting is read again for each field, and either encryption returning
        // null stops the whole request.
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            realNumberStr =
                AESUtil.encryptMessage(numberStr, AESUtil.getEvvidexPassword()) ?: return
        }
        params["mobile_number"] = realNumberStr

        var realIdCardNumberStr = idCardNumberStr
        if (AppSettingManager.instance().isSensitiveInfoEncrypted) {
            realIdCardNumberStr =
                AESUtil.encryptMessage(idCardNumberStr, AESUtil.getEvvidexPassword()) ?: return
        }
        params["credential_number"] = realIdCardNumberStr


        // The captcha is left out entirely when it is empty or null, instead of being sent as an
        // empty value.
        if (TextUtils.isEmpty(captchaCode).not()) {
            params["sms_captcha"] = captchaCode
        }
        params["zone"] = zoneCode

        HttpAgent.post(Urls.TK_POST_USER_SIGN, params, handler)
    }

    @JvmStatic
    fun postBlogImageAuthorization(
        idList: ArrayList<String>,
        handler: JsonResponseHandler<AuthBlogResultModel>,
        extraData: Map<String, Any>? = HashMap()) {
        val params = HashMap<String, String>()
        // Only Boolean and String values are copied: extraData of {"sync": true, "n": 5} gives
        // sync=1, and n is dropped.
        if (extraData != null && extraData.isNotEmpty()) {
            for (key in extraData.keys) {
                var value = extraData[key]
                // Boolean flags are sent as "1" / "0"
                if (value is Boolean) {
                    value = if (value) "1" else "0"
                    params[key] = value
                } else if (value is String) {
                    params[key] = value
                }
            }
        }
        // An empty list sends type=all with no ids, while ["a","b"] sends type=normal,
        // post_ids[0]=a and post_ids[1]=b; the type key set here overwrites any type taken from
        // extraData.
        if (idList.size <= 0) {
            params["type"] = "all"
        } else {
            params["type"] = "normal"
            for (i in idList.indices) {
                params["post_ids[$i]"] = idList[i]
            }
        }
        HttpAgent.post(Urls.TK_POST_USER_POST_VOLUME, params, handler)
    }

    @JvmStatic
    fun patchUserSettings(uid: String, userParams: Map<String, String>, handler: SimpleJsonResponseHandler) {
        // The uid is put into the format string to form the URL of that user's record.
        val updateUserInfoUrl = String.format(Urls.TC_USER_GET_UPDATE_INFO, uid)
        val params = ArrayMap<String, String>()
        // The user's fields are sent as given, with no encryption, using a PATCH request.
        params.putAll(userParams)

        HttpAgent.patch(updateUserInfoUrl, params, handler)
    }

}
