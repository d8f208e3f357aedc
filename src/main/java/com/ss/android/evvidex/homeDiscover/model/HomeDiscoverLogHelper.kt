/*
 * Builds the parameters for the discover page's recommend-click event and sends them through the
 * inherited logV3. The parameters are a page, an entry source, a user id, a content type and an
 * action type.
 */
package com.ss.android.evvidex.homeDiscover.model

import com.ss.android.evvidex.common.applog.BaseLogHelper

import org.json.JSONObject

object HomeDiscoverLogHelper : BaseLogHelper() {

    fun findRecommendClick(currentPage: String, enterFrom: String, userId: String, contentType: String, type: String) {
        val params = JSONObject()
        try {
            params.put("current_page", currentPage)
            params.put("enter_from", enterFrom)
            params.put("uid", userId)
            params.put("content_type", contentType)
            params.put("type", type)
        } catch (e: Exception) {
        }
        logV3("find_recommend_click", params)
    }

}
