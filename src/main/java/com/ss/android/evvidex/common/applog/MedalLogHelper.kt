/*
 * Builds a medal-operation event from a medal id, an entry source and one of the click-type
 * constants, then sends it as "medal_operation" through the inherited logV3.
 */
package com.ss.android.evvidex.common.applog

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object MedalLogHelper : BaseLogHelper(){

    const val CLICK_TYPE_WEAR = "wear"
    const val CLICK_TYPE_CANCELING_WEARING = "cancel_wearing"
    const val CLICK_TYPE_RECEIVE = "receive"
    const val CLICK_TYPE_GO_RECEIVE = "go_receive"
    const val CLICK_TYPE_SHARE_ALL = "share_all"
    const val CLICK_TYPE_SHARE = "share"
    const val CLICK_TYPE_VIEW = "view" //查看
    const val CLICK_TYPE_UNLOCK = "unlock"
    const val CLICK_TYPE_GO_UNLOCK = "go_unlock"

    @JvmStatic
    fun medalOperation(medalId: Int, enterFrom: String, clickType: String) {
        val jsonObject = JSONObject()
        try {
            // The numeric id is stored as a string value.
            jsonObject.put("medal_id", medalId.toString())
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("click_type", clickType)
        } catch (exception: JSONException) {
        }
        // Sent even if a put throws, carrying only the fields added before it.
        logV3("medal_operation", jsonObject)
    }
}
