/*
 * Sends a GET with no query parameters to the home discover URL and passes the parsed
 * HomeDiscoverModel to the handler.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.http.Urls
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object HomeDiscoverHttpAgent {

    fun getHomeDiscoverData(handler:JsonResponseHandler<HomeDiscoverModel>) {
        HttpAgent.get(Urls.TC_HOME_DISCOVER, HashMap<String,String>(), handler)
    }
}
