/*
 * Builds a JSON event holding the board type, the sort label, the depth as a string and the
 * current page name, then sends it as "leaderboard_click" through logV3; errors from put are
 * ignored.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.common.applog.BaseLogHelper
import org.json.JSONObject

object LeaderBoardLogHelper : BaseLogHelper() {

    fun logLeaderBoardItemClick(type: String, sort: String, page: Int, currentPage: String) {
        JSONObject().apply {
            try {
                put("type", type)
                put("sort", sort)
                put("depth", page.toString())
                put("current_page", currentPage)
            } catch (e: Exception) {
            }
        }.let {
            logV3("leaderboard_click", it)
        }
    }
}
