/*
 * Builds query maps for the follow-list endpoints and sends them with HttpAgent.get, which reports
 * results to the handler. Each call asks for 20 items. It returns false only when building the map
 * throws, and then no request is sent; otherwise it returns true once the request is handed off.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.entity.FollowListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.mine.model.FeedListResponseHandler

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object FollowHttpAgent {

    @JvmStatic
    fun getFollowListDataRequest(page: Int, pBeforeTimestamp: String?, handler: JsonResponseHandler<FollowListResult>): Boolean {
        val map = HashMap<String, String>()
        try {
            if (pBeforeTimestamp != null) {
                map["before_timestamp"] = pBeforeTimestamp
            }
            map["page"] = page.toString()
            map["count"] = 20.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        HttpAgent.get(Urls.TC_ACTIVITY_GET_FOLLOWLIST, map, handler)
        return true
    }

    @JvmStatic
    fun getFollowListData(pager: Pager, isLoadMore: Boolean, handler: FeedListResponseHandler<FollowListResultNew>): Boolean {
        val map = HashMap<String, String>()
        try {
            if (isLoadMore) {
                pager.addToMap(map)
            } else {
                Pager.NewPager().addToMap(map)
            }
            map["count"] = "20"
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        HttpAgent.get(Urls.TC_FEED_FOLLOWLIST, map, handler)
        return true
    }
}
