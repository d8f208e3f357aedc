/*
 * Wraps the blacklist endpoints as static calls: a paged GET lists entries, a PUT adds a user and
 * a DELETE removes one. Each call fills a Urls template with the given id and builds a string
 * parameter map. It then passes the map and the caller's handler to HttpAgent, so results come
 * back only through that handler.
 */
package com.ss.android.evvidex.detail.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.controller.BlacklistResultModel

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * 描述：黑名单(屏蔽）相关接口
 */
class BlackListHttpAgent {
    companion object {
        /**
         * 查看黑名单
         */
        @JvmStatic
        fun getBlackList(userId: String, pager: Pager, handler: JsonResponseHandler<BlacklistResultModel>) {
            val url = Urls.TC_BLACK_LIST_LIST.format(userId)
            val params = hashMapOf<String, String>()
            // The pager writes its paging keys first; the fixed page size of 20 is set afterwards,
            // so a count key from the pager would be overwritten.
            pager.addToMap(params)
            params["count"] = "20"

            HttpAgent.get(url, params, handler)
        }

        /**
         * 拉黑用户
         * @param siteId 作者 id
         */
        @JvmStatic
        fun pull2BlackList(siteId: String, handler: SimpleJsonResponseHandler, isDeleteMessage: Boolean? = false) {
            val url = Urls.TC_BLACK_LIST_PULL.format(siteId)
            val params = hashMapOf<String, String>()
            // The flag is nullable, and only an explicit true adds is_delete; null and false send
            // no parameters.
            if (isDeleteMessage == true) {
                params["is_delete"] = "1"
            }

            HttpAgent.put(url, params, handler)
        }

        /**
         * 将用户移出黑名单
         * @param siteId 作者 id
         */
        @JvmStatic
        fun popFromBlackList(siteId: String, handler: SimpleJsonResponseHandler) {
            val url = Urls.TC_BLACK_LIST_POP.format(siteId)
            // The delete request sends an empty parameter map, and the id travels only in the URL.
            val params = hashMapOf<String, String>()
            HttpAgent.delete(url, params, handler)
        }
    }
}
