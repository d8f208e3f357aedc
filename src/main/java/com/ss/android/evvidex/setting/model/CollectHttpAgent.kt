package com.ss.android.evvidex.setting.model

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.JsonUtil
import okhttp3.Call
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

/**
 * The signed-in user's collection: list it, add or remove posts and videos.
 */
object CollectHttpAgent {

    @JvmStatic
    fun getCollectList(userId: String, pager: Pager, handler: JsonResponseHandler<MineCollectListResult>): Call? {
        val params = HashMap<String, String>()
        pager.addToMap(params)
        return HttpAgent.get(String.format(Urls.TC_GET_COLLECT_LIST, userId), params, handler)
    }

    /** The user's own collection is named by the user id. */
    @JvmStatic
    fun postCollectPost(postId: String, handler: SimpleJsonResponseHandler): Call? {
        val url = String.format(Urls.TC_POST_COLLECT_POST, AccountManager.userId, postId)
        return HttpAgent.post(url, HashMap<String, String>(), handler)
    }

    @JvmStatic
    fun potCollectDeletePost(postId: String, handler: SimpleJsonResponseHandler): Call? {
        return deleteItems(listOf(DeleteItem("post", postId)), handler)
    }

    @JvmStatic
    fun postCollectVideo(vid: String, handler: SimpleJsonResponseHandler): Call? {
        val params = HashMap<String, String>()
        params["vid"] = vid
        return HttpAgent.post(Urls.TC_POST_VIDEO_COLLECT, params, handler)
    }

    @JvmStatic
    fun postCollectDeleteVideo(vid: String, handler: SimpleJsonResponseHandler): Call? {
        return deleteItems(listOf(DeleteItem("video", vid)), handler)
    }

    /** Removes the chosen cards, posts and videos alike, in one request. */
    @JvmStatic
    fun potCollectDeleteList(list: List<CollectCardModel>, handler: SimpleJsonResponseHandler): Call? {
        val items = list.mapNotNull { card ->
            when {
                card.isVideo && card.videoCard != null -> DeleteItem("video", card.videoCard!!.vid)
                card.isPost && card.postCard != null -> DeleteItem("post", card.postCard!!.post_id)
                else -> null
            }
        }
        return deleteItems(items, handler)
    }

    private fun deleteItems(items: List<DeleteItem>, handler: SimpleJsonResponseHandler): Call? {
        return HttpAgent.post(Urls.TC_POST_COLLECT_DELETE, JsonUtil.toJson(mapOf("items" to items)), handler)
    }

    private class DeleteItem(val type: String, val id: String?)
}
