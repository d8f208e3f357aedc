package com.ss.android.evvidex.comment.controller

import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * Puts a user on the signed-in user's blacklist.
 */
object BlacklistApi {

    @JvmStatic
    fun addToBlacklist(siteId: String, handler: SimpleJsonResponseHandler) {
        BlackListHttpAgent.pull2BlackList(siteId, handler)
    }
}
