/*
 * Reports two authorization steps as v3 events, each boolean choice written as a fixed string.
 */
package com.ss.android.evvidex.common.applog

import org.json.JSONException
import org.json.JSONObject

/**
 * 授权统计日志
 */
object AuthorizeLogHelper : BaseLogHelper() {
    /**
     * 授权确认弹窗
     */
    fun clickAuthorizeFirstStep(isConfirm: Boolean) {
        val param = JSONObject()
        try {
            // true gives "confirm", false gives "cancel".
            param.put("is_authorize_first_step", if (isConfirm) "confirm" else "cancel")
        } catch (e: JSONException) {

        }
        logV3("authorize_first_step", param)
    }

    /**
     * 点击开始校验按钮
     */
    fun clickAuthorizeInto(isAuthorize: Boolean) {
        val param = JSONObject()
        try {
            // true gives "Y", false gives "N".
            param.put("is_authorize", if (isAuthorize) "Y" else "N")
        } catch (e: JSONException) {

        }
        logV3("click_authorize_into", param)
    }
}
