/*
 * Fetches the video navigation list with a GET that sends no parameters. The caller's handler
 * receives the NavigateResultModel response.
 */
package com.ss.android.evvidex.video.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.main.model.NavigateResultModel
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object VideoHttpAgent {

    @JvmStatic fun getNavigateList(handler:JsonResponseHandler<NavigateResultModel>){
        val url = Urls.TC_GET_VIDEO_NAVIGATE_LIST
        HttpAgent.get(url, null, handler)
    }
}
