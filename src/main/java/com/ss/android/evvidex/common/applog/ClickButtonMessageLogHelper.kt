/*
 * Sends the "message_click" analytics event for message-centre clicks straight to LogFacade.logV3.
 * It builds a JSONObject from the page, the entry source, the signed-in user id and the click
 * details. Optional fields are added only when non-null, and the string ones only when also
 * non-empty. The constants supply click-position and id-type values.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object ClickButtonMessageLogHelper : BaseLogHelper() {
    const val CLICK_MSG = "msg"
    const val CLICK_COMMENTS = "comments"
    const val CLICK_LIKE = "like"
    const val CLICK_NEW_FANS = "new_fans"
    const val CLICK_EVENTS = "events"
    const val CLICK_ALL_EVENTS = "all_events"

    const val ID_TYPE_OFFICIAL = "official"
    const val ID_TYPE_PRIVATE = "private"

    @JvmStatic
    fun clickBtnMessage(currentPage: String?, enterFrom: String?, clickPosition: String?, msgId: String? = null, idType: String? = null, type: String? = null, eventId: String? = null, content: String? = null) {
        val logParams = JSONObject()
        try {
            if (currentPage != null) {
                logParams.put("current_page", currentPage)
            }
            if (enterFrom != null) {
                logParams.put("enter_from", enterFrom)
            }
            if (AccountManager.instance().isLogin) {
                logParams.put("user_id", AccountManager.instance().userId)
            }
            // The position goes under "click_position", not the "click_btn_me_position" key used
            // by ClickButtonMeLogHelper.
            if (!clickPosition.isNullOrBlank()) {
                logParams.put("click_position", clickPosition)
            }
            msgId?.apply {
                if (isNotEmpty()) {
                    logParams.put("click_msg_id", msgId)
                }

            }
            // This block checks msgId rather than idType, so id_type is written only when a
            // non-empty msgId is given.
            msgId?.apply {
                if (isNotEmpty()) {
                    logParams.put("id_type", idType)
                }
            }
            type?.apply {
                if (isNotEmpty()) {
                    logParams.put("type", type)
                }
            }
            eventId?.apply {
                if (isNotEmpty()) {
                    logParams.put("event_id", eventId)
                }
            }
            content?.apply {
                if (isNotEmpty()) {
                    logParams.put("content", content)
                }
            }
        } catch (e: JSONException) {
        }
        // Sent regardless of a caught JSONException, with the fields gathered up to that point.
        LogFacade.logV3("message_click", logParams)
    }
}
