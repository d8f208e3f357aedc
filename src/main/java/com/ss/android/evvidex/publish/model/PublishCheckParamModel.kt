/*
 * Gson model whose two fields are filled from the need_real_name_verify and real_name_verify_text
 * JSON keys; when those keys are missing, they stay false and empty.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName

class PublishCheckParamModel {
    /**
     * 是否需要实名认证
     */
    @SerializedName("need_real_name_verify")
    var needRealNameVerified = false

    /**
     * 实名认证弹窗title
     */
    @SerializedName("real_name_verify_text")
    var realNameVerifiedTitle = ""
}
