/*
 * Issues a GET on Urls.TC_GET_DISCOVER_APP with null as the second argument and leaves the whole
 * response to the caller's JsonResponseHandler typed to ExploreResult.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.entity.ExploreResult

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * 发现页请求类
 */
object ExploreHttpAgent {
    /**
     * 获取发现列表
     */
    @JvmStatic
    fun getExploreData(handler: JsonResponseHandler<ExploreResult>) {
        val url = Urls.TC_GET_DISCOVER_APP
        HttpAgent.get(url, null, handler)
    }
}
