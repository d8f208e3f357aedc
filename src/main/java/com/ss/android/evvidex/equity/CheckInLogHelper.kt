/*
 * Logs a "check_in_click" event with an enter_from field; an empty value sends nothing, and a JSON
 * error still sends the event.
 */
package com.ss.android.evvidex.equity

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object CheckInLogHelper {
    fun onCheckInEvent(enterFrom: String) {
        if (enterFrom.isEmpty()) {
            return
        }
        val data = JSONObject()
        try {
            data.put("enter_from", enterFrom)
        } catch (e: JSONException) {
        }
        LogFacade.logV3("check_in_click", data)
    }
}
