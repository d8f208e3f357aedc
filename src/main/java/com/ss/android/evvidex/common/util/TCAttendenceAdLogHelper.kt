/*
 * Builds JSON parameters for wallpaper-ad and app-close events and sends each through
 * LogFacade.logV3 under a fixed event name.
 */
package com.ss.android.evvidex.common.util

import org.json.JSONException
import org.json.JSONObject

/**
 * 签到互动派发
 */

object TCAttendenceAdLogHelper {

    const val CLICK_INTO = "click_into"
    const val SKIP = "skip"
    const val DOWNLOAD_APP = "download_app"
    const val FINISH = "finish"

    //激励壁纸广告相关
    fun showAdwhenDownloadWallpaper(currentPage: String, isSuccess: Boolean, msg: String) {
        val params = JSONObject()
        try {
            params.put("current_page", currentPage)
            // The success flag is logged as the string "Y" or "N", not as a boolean.
            params.put("is_success", if (isSuccess) "Y" else "N")
            params.put("msg", msg)
        } catch (e: JSONException) {
            //never happen
        }

        // The event is sent even if a put failed, carrying whichever keys were added before the
        // failure.
        LogFacade.logV3("show_wallpaper_ad", params)
    }

    fun clickAttendenceAd(clickPosition: String, currentPage: String) {
        val params = JSONObject()
        try {
            params.put("current_page", currentPage)
            // The click position is stored under the key wallpaper_ad_click.
            params.put("wallpaper_ad_click", clickPosition)
        } catch (e: JSONException) {
            //never happen
        }

        LogFacade.logV3("click_wallpaper_ad", params)
    }

    fun appCloseEvent(currentPage: String) {
        val params = JSONObject()
        try {
            params.put("current_page", currentPage)
        } catch (e: JSONException) {
            //never happen
        }

        // This event carries only the current page.
        LogFacade.logV3("app_close", params)
    }
}
