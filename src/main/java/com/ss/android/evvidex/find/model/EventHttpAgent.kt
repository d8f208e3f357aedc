/*
 * Sends discover-page and event requests through HttpAgent and passes each parsed response
 * straight to the caller's handler. Both event-list calls hit the same FIND_EVENTS endpoint and
 * differ only in the "from" value and whether an event_type filter is sent.
 */
package com.ss.android.evvidex.find.model

import androidx.collection.ArrayMap

import com.ss.android.evvidex.common.http.Urls

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object EventHttpAgent {
    @JvmStatic
    fun getFindResult(handler: JsonResponseHandler<FindResultModel>) {
        HttpAgent.get(Urls.TC_GET_DISCOVER_APP, null, handler)
    }

    fun getEventsResult(eventType: String, page: Int, count: Int, handler: JsonResponseHandler<MultipleEventResultModel>) {
        val url = Urls.FIND_EVENTS
        val params: ArrayMap<String, String> = ArrayMap()
        params["page"] = page.toString()
        params["count"] = count.toString()
        params["event_type"] = eventType
        params["from"] = "tab"
        HttpAgent.get(url, params, handler)
    }

    fun getMessageEventBanner(page: Int, count: Int, handler: JsonResponseHandler<MultipleEventResultModel>) {
        val url = Urls.FIND_EVENTS
        val params: ArrayMap<String, String> = ArrayMap()
        params["page"] = page.toString()
        params["count"] = count.toString()
        params["from"] = "message"
        HttpAgent.get(url, params, handler)
    }

    /**
     * The url is used exactly as given, with an empty parameter map; nothing is validated or
     * encoded here.
     */
    fun getEventByConfigUrl(url: String, handler: JsonResponseHandler<EventResultModel>) {
        HttpAgent.get(url, HashMap<String, String>(), handler)
    }
}
