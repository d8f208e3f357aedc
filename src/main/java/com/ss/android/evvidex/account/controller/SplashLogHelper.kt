/*
 * Builds analytics events for the launch splash screen and for app close, and hands each one to
 * LogFacade.logV3 under a fixed event name. Every method fills a fresh JSONObject, so no payload
 * state carries over between calls. Optional fields such as scheme_url and page_type are added
 * only when non-null and non-blank, and failure details only when success is false. If a
 * JSONException is thrown while building, it is caught and the event is still sent with whatever
 * fields were already put.
 */
package com.ss.android.evvidex.account.controller

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object SplashLogHelper {

    /**
     * Value for start_photo_click in clickStartPhoto when the user taps into the banner;
     * CLICK_POSITION_CLICK_SKIP is the skip counterpart.
     */
    const val CLICK_POSITION_CLICK_INTO = "click_into"

    const val CLICK_POSITION_CLICK_SKIP = "skip"

    //兜底
    const val BANNER_TYPE_DEFAULT = "default"
    //后端配置的scheme跳转
    const val BANNER_TYPE_SCHEME = "scheme"

    const val BANNER_TYPE_AD = "ad"

    /**
     * Shared mutable flag that Java callers reach through static accessors; none of the methods
     * here read or write it.
     */
    @JvmStatic
    var adShow = false

    /**
     * 加载成功\失败事件，类型分为[BANNER_TYPE_DEFAULT]、[BANNER_TYPE_SCHEME]、[BANNER_TYPE_AD]
     */
    @JvmStatic
    @JvmOverloads
    fun showStartPhoto(
        bannerType: String,
        schemeUrl: String? = "",
        success: Boolean = true,
        message: String? = "",
        errorCode: Int = -1
    ) {
        val json = JSONObject()
        try {
            json.put("banner_type", bannerType)
            // scheme_url is left out for null, empty or whitespace-only values, so " " produces no
            // key at all.
            if (schemeUrl != null && schemeUrl.isNotBlank()) {
                json.put("scheme_url", schemeUrl)
            }
            // Success is sent as the string "Y" or "N", not as a JSON boolean.
            json.put("is_success", if (success) "Y" else "N")
            // Error fields appear only on failure; showStartPhoto(type, success = false) sends
            // error_code -1 and msg "", while a null message leaves msg out, because org.json's
            // put drops the key for null.
            if (!success) {
                json.put("error_code", errorCode)
                json.put("msg", message)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Runs even after a caught JSONException, so a partial payload is still logged.
        LogFacade.logV3("show_start_photo", json)
    }


    /**
     * 广告方案点击事件，点击位置分为[CLICK_POSITION_CLICK_INTO]、[CLICK_POSITION_CLICK_SKIP]
     * 类型分为[BANNER_TYPE_DEFAULT]、[BANNER_TYPE_SCHEME]、[BANNER_TYPE_AD]
     */
    @JvmStatic
    @JvmOverloads
    fun clickStartPhoto(
        clickPosition: String,
        bannerType: String,
        schemeUrl: String? = "",
        pageType: String? = ""
    ) {
        val json = JSONObject()
        try {
            json.put("start_photo_click", clickPosition)
            json.put("banner_type", bannerType)
            if (schemeUrl != null && schemeUrl.isNotBlank()) {
                json.put("scheme_url", schemeUrl)
            }
            if (pageType != null && pageType.isNotBlank()) {
                json.put("page_type", pageType)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogFacade.logV3("click_start_photo", json)
    }

    /**
     * 应用关闭事件 参数
     */
    @JvmStatic
    fun appClose(
        currentPage: String
    ) {
        val json = JSONObject()
        try {
            json.put("current_page", currentPage)
        } catch (e: JSONException) {
        }
        LogFacade.logV3("app_close", json)
    }
}
