/*
 * Builds a jd_recommend_click analytics event from six string fields, placing each under its own
 * JSON key, and sends it through LogFacade.logV3.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.util.LogFacade

import org.json.JSONException
import org.json.JSONObject

object JDShopViewLogHelper {
    //click_position	点击位置
    //type	点击后动作
    //enter_from	进入页面
    //current_page	当前页面
    //user_id	作者sitid
    //post_id	作品的post_id
    fun jDRecommendClick(clickPosition: String,
                         type: String,
                         enterFrom: String,
                         currentPage: String,
                         userId: String,
                         postId: String) {
        val params = JSONObject()
        try {
            params.put("click_position", clickPosition)
            params.put("type", type)
            params.put("enter_from", enterFrom)
            params.put("current_page", currentPage)
            params.put("user_id", userId)
            params.put("post_id", postId)
        } catch (e: JSONException) {}
        LogFacade.logV3("jd_recommend_click", params)
    }
}
