/*
 * Builds and logs a bind_account event, calling LogFacade directly rather than through
 * BaseLogHelper.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogFacade

import org.json.JSONException
import org.json.JSONObject

object BindAccountLogHelper {
    const val BIND_QQ = "qq"
    const val BIND_WEIBO = "weibo"
    const val BIND_WEIXIN = "weixin"
    const val BIND_DOUYIN = "douyin"

    @JvmStatic
    fun BindAccount(bindType: String?, isBind: Boolean? = null) {
        val json = JSONObject()
        try {
            // A null bindType leaves out bind_app.
            bindType?.let {
                json.put("bind_app", bindType)
            }

            // user_id is added only while logged in.
            if (AccountManager.instance().isLogin) {
                json.put("user_id", AccountManager.instance().userId)
            }

            // With the default null, bind_status is left out; otherwise true is "Y" and false is
            // "N".
            isBind?.let {
                json.put("bind_status", if (isBind) "Y" else "N")
            }
        } catch (e: JSONException) {}
        LogFacade.logV3("bind_account", json)
    }
}
