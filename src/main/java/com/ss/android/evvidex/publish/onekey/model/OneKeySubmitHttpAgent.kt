/*
 * Sends the three one-key submit requests through HttpAgent, and the handler given to each call
 * parses the reply into its result type. The popup list takes no parameters. The notice and
 * confirm calls each take a submit id, the same kind of id a popup model carries.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.ss.android.evvidex.common.http.Urls

import org.json.JSONObject

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object OneKeySubmitHttpAgent {

    @JvmStatic
    fun getPopupList(handler: JsonResponseHandler<OneKeySubmitPopupResult>) {
        HttpAgent.get(Urls.TC_ONE_KEY_SUBMIT_POPUP, hashMapOf(), handler)
    }

    @JvmStatic
    fun getNotice(submitId: Long, handler: JsonResponseHandler<OneKeySubmitNoticeResult>) {
        // The id goes in the parameter map as a string, so 42 becomes "42".
        HttpAgent.get(
            Urls.TC_ONE_KEY_SUBMIT_NOTICE,
            hashMapOf("submit_id" to submitId.toString()),
            handler
        )
    }

    @JvmStatic
    fun confirm(submitId: Long, handler: JsonResponseHandler<OneKeySubmitConfirmResult>) {
        // Confirm sends the id in a JSON body as a number instead, for example {"submit_id":42}.
        val body = JSONObject().apply {
            put("submit_id", submitId)
        }
        HttpAgent.post(Urls.TC_ONE_KEY_SUBMIT_CONFIRM, body.toString(), handler)
    }
}
