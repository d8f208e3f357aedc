/*
 * Builds JSON payloads for analytics events and sends them through LogFacade.logV3 under fixed
 * event names.
 */
package com.ss.android.evvidex.main.live

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object UserLogHelper {

    const val LIVE_SPEC_PAGE_NAME = "live_entrance"

    fun liveClickBtn(clickPosition: String) {
        val dataObj = JSONObject()
        // A JSONException is swallowed, so the event is still logged with whatever fields were
        // added before the failure.
        try {
            dataObj.put("uid", AccountManager.instance().userId)
            dataObj.put("click_position", clickPosition)
        } catch (e: JSONException) {

        }
        LogFacade.logV3("live_click_btn", dataObj)
    }

    /**
     * JvmStatic lets Java callers invoke this as a static method without going through INSTANCE.
     */
    @JvmStatic
    fun goldTaskNotification(taskType:String?, goldNumber:Int, action:String?, notificationType:String?) {
        val dataObj = JSONObject()
        try {
            dataObj.put("task_type", taskType)
            dataObj.put("gold_number", goldNumber)
            // org.json's put with a null value removes the key, so null string arguments are
            // absent from the payload rather than sent as null.
            dataObj.put("action", action)
            dataObj.put("notification_type", notificationType)
        } catch (e: JSONException) {

        }
        LogFacade.logV3("gold_task_notification", dataObj)
    }

}
