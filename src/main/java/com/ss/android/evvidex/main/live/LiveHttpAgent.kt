/*
 * Issues the GET request for live entries with an empty parameter map. The parsed
 * LiveEntryResponse goes to the given handler, and the method returns the nullable Call.
 */
package com.ss.android.evvidex.main.live

import com.ss.android.evvidex.common.http.Urls
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object LiveHttpAgent {

    /**
     * 直播简洁信息列表
     */
    fun loadLiveEntries(handler: JsonResponseHandler<LiveEntryResponse>): Call? {
        return HttpAgent.get(Urls.TC_LIVE_ENTRIES, HashMap<String, String>(), handler)
    }


}
