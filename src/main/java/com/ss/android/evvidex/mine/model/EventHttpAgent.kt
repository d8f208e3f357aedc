package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * Requests of the user page's events tab.
 */
object EventHttpAgent {

    /** The events a user has taken part in, a page at a time. */
    @JvmStatic
    fun getUserEvent(siteId: String, pager: Pager, handler: JsonResponseHandler<UserEventResultModel>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(String.format(Urls.TC_USER_GET_USERS_EVENTS, siteId), params, handler)
    }
}
