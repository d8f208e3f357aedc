/*
 * Analytics helper that sends the click_tag_icon event with the current page, the tag type and,
 * for logged-in users, the user id.
 */
package com.ss.android.evvidex.common

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.BaseLogHelper

import org.json.JSONException
import org.json.JSONObject

object TagLogHelper : BaseLogHelper() {

    val TYPE_CIRCLE = "circle"
    val TYPE_FILTER = "filter"
    val TYPE_BGM = "BGM"
    val TYPE_EVENT = "event"
    val TYPE_EQUIPMENT = "equipment"

    fun clickTagAction(currentPage: String?, currentType: String) {
        val json = JSONObject()
        // current_page is omitted when null. A JSONException is swallowed, and the event is still
        // sent with whatever fields were added.
        try { json.also { if (currentPage != null) { json.put("current_page", currentPage) }
            json.put("current_type", currentType)
            if (AccountManager.isLogin) {
                json.put("user_id", AccountManager.userId)
            }
        } } catch (ex: JSONException) {
        }
        logV3("click_tag_icon", json)
    }
}
