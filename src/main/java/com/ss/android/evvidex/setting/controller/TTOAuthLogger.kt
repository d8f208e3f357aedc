/*
 * Builds a JSON payload for a release-sync choice and logs it under a fixed event name through
 * LogFacade.logV3.
 */
package com.ss.android.evvidex.setting.controller

import com.ss.android.evvidex.common.util.LogFacade

import org.json.JSONException
import org.json.JSONObject

object TTOAuthLogger {

    /**
     * open becomes "Y" or "N", and bgm_id is added only for a non-null musicId. org.json's put
     * with a null type leaves content_type out.
     */
    fun syncToToutiaoRelease(open: Boolean, musicId: String? = null, type: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("sync_release", if (open) "Y" else "N")
            if (musicId != null) {
                jsonObject.put("bgm_id", musicId)
            }
            jsonObject.put("content_type", type)
        } catch (e: JSONException) {
            e.printStackTrace();
        }
        LogFacade.logV3("syncto_toutiao_release", jsonObject)
    }
}
