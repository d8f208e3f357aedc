/*
 * Sends a "click_cross_btn" event through LogFacade.logV3 with the current page and a card type,
 * such as the competition or paid-course values below.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object CrossLogHelper {

    const val CLICK_CROSS_TYPE_COMPETITION = "competition_card"
    const val CLICK_CROSS_TYPE_COURSE = "pay_course_card"

    fun clickCrossBtn(currentPage: String, type: String) {
        val logParams = JSONObject()
        try {
            logParams.put("current_page", currentPage)
            logParams.put("type", type)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogFacade.logV3("click_cross_btn", logParams)
    }
}
