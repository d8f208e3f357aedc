package com.ss.android.evvidex.account.controller

import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.common.entity.LoginEntity
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Registering an account with a phone number: the SMS code, then the account itself.
 */
object AccountApi {

    @JvmStatic
    fun sendPhoneRegisterCode(mobile: String, handler: SimpleJsonResponseHandler) {
        AccountHttpAgent.postCaptchaSms(mobile, "register", handler)
    }

    @JvmStatic
    fun registerByPhone(mobile: String, smsCode: String, userName: String, password: String, handler: JsonResponseHandler<LoginEntity>) {
        AccountHttpAgent.postRegisterApp(mobile, smsCode, userName, password, handler)
    }
}
