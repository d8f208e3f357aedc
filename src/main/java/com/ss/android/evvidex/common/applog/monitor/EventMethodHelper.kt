/*
 * Uploads batched per-post read counts in one PATCH request: the list becomes a JSON object keyed
 * by post id and is sent as the single "posts" parameter, and only failures get handling.
 */
package com.ss.android.evvidex.common.applog.monitor

import com.ss.android.evvidex.common.applog.monitor.bean.PostReadCountModel
import com.ss.android.evvidex.common.http.Urls
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import platform.http.HttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.JsonParseFailedResult

object EventMethodHelper {
    @JvmStatic
    fun postBlogReadCountData(list: ArrayList<PostReadCountModel.PostCountModel>) {
        val params = hashMapOf<String, String>()
        val jsonObject = JSONObject()
        for (item in list) {
            // Example: ids a with count 3 and b with count 1 give {"a":3,"b":1}; a repeated id
            // keeps its last count.
            jsonObject.put(item.postId, item.count)
        }
        params.put("posts",jsonObject.toString())
        HttpAgent.patch(Urls.TC_POST_USER_POST_VIEWS, params, object: SimpleJsonResponseHandler() {
            override fun success() {

            }

            override fun jsonParseFailed(r: JsonParseFailedResult) {
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }
}
