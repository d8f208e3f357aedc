/*
 * Carries a captcha id and its Base64-encoded image, parsed by Gson from "captchaId" and
 * "captchaBase64"; either stays null when its key is absent.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class LoginImageCodeResultModel : Serializable {

    @SerializedName("captchaId")
    var captchaId: String? = null

    @SerializedName("captchaBase64")
    var captchaBase64: String? = null
}
