package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.setting.model.CollectHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Adds a post to, or removes it from, the signed-in user's collection.
 */
object CollectApi {

    @JvmStatic
    fun collect(postId: String, handler: SimpleJsonResponseHandler) {
        CollectHttpAgent.postCollectPost(postId, handler)
    }

    @JvmStatic
    fun uncollect(postId: String, handler: SimpleJsonResponseHandler) {
        CollectHttpAgent.potCollectDeletePost(postId, handler)
    }
}
