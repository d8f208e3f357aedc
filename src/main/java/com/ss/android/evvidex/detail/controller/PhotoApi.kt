package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

/**
 * Loads one post by its id.
 */
object PhotoApi {

    @JvmStatic
    fun getPost(postId: String, handler: JsonResponseHandler<PostCard>) {
        HttpAgent.get(String.format(Urls.TC_USER_GET_POST, postId), null, handler)
    }
}
