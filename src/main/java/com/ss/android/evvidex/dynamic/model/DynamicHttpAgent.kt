/*
 * A stateless singleton that turns paging arguments into query maps and sends them through
 * HttpAgent as GET requests, or PATCH in one case, for the message, news, notification and
 * favorite endpoints. No method returns data; each result reaches the caller only through the
 * handler it passes in. The three nested abstract parsers let the base JsonResponseHandler parse
 * first, then walk the parsed cards and call fromType() on each one. Callers of the methods that
 * take them must subclass these parsers.
 */
package com.ss.android.evvidex.dynamic.model

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.ss.android.evvidex.comment.model.CommentMsgListResultModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.NotifyListResponseEntity
import com.ss.android.evvidex.common.entity.NotifyResultEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.fromType
import com.ss.android.evvidex.common.model.entity.NewsListResult
import com.ss.android.evvidex.common.net.Pager
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

object DynamicHttpAgent {

    /**
     *消息 -> 回应我的
     *@param pager
     *@param filterType
     *@param handler
     */
    @JvmStatic
    fun getMsgCommentList(pager:Pager,beforeId:String,filterType: String?, handler: CommentMsgListJsonParser<CommentMsgListResultModel>) {
        val url = Urls.TC_V5_USER_GET_USERS_COMMENTS
        val params = HashMap<String,String> ()
        // The count entry is written after the pager's entries, so it replaces any count the pager
        // may have put in the map.
        pager.addToMap(params)
        params["count"] = "10"
        // Optional filters are sent only when present. For example, beforeId "" with filterType "
        // " sends only the pager entries and count=10.
        if(!TextUtils.isEmpty(beforeId)){
            params["before_id"] = beforeId
        }
        if (!filterType.isNullOrBlank()) {
            params["type"] = filterType
        }
        HttpAgent.get(url, params, handler)
    }

    fun getMsgCommentHeaderConfig(handler: JsonResponseHandler<CommentMsgHotHeaderConfig>) {
        val params = HashMap<String, String?>()
        HttpAgent.get(Urls.TC_MSG_LIST_HEADER_CONFIG, params, handler)
    }

    /**
     *用户消息变动
     **/
    @JvmStatic
    fun getNewsList(page:Int,isRefresh:Boolean,beforeTimestamp:String? = null, handler: JsonResponseHandler<NewsListResult>) {
        val params = HashMap<String, String?>()
        params["page"] = page.toString()
        params["count"] = 10.toString()
        // A refresh never sends a cursor. For example, page=2, isRefresh=false and
        // beforeTimestamp="123" send page=2, count=10 and before_timestamp=123.
        if(!isRefresh && !beforeTimestamp.isNullOrEmpty()){
            params["before_timestamp"] = beforeTimestamp
        }
        HttpAgent.get(Urls.TC_USER_GET_USERS_NEWS, params, handler)
    }

    /**
     *消息 -> 赞
     *@param page
     *@param handler
     */
    @JvmStatic
    fun getNewsEvents(page:Int,handler: JsonResponseHandler<NewsEventsResultModel>) {
        // only logged-in users have news events
        if (AccountManager.instance().isLogin) {
            val params = ArrayMap<String, String>()
            params["page"] = page.toString()
            HttpAgent.get(Urls.USERS_NEWS_EVENT, params, handler)
        }
    }

    @JvmStatic
    fun getNewsTotal(handler: NewsTotalResponseHandler<NewsTotalResultModel>) {
        HttpAgent.get(Urls.USERS_NEWS_TOTAL, ArrayMap(),handler)
    }

    /**
     * 获取点赞，收藏列表
     */
    @JvmStatic
    fun getLikeAndCollectedList(next: String?,
                                handler: FavoriteOrCollectionResultJsonParser<FavoriteOrCollectionModel>) {
        val params = ArrayMap<String, String?>()
        // The next cursor comes from the previous FavoriteOrCollectionModel.next and may be null
        // for the first page.
        params["count"] = 20.toString()
        params["next"] = next
        HttpAgent.get(Urls.TC_USER_GET_LIKE_COLLECT_LIST, params, handler)
    }

    /**
     * 获取点赞，收藏列表
     */
    @JvmStatic
    fun getNews( pager: Pager,handler: FavoriteResultJsonParser<FavoriteResultModel>) {
        val params = ArrayMap<String, String>()
        // This hits the same URL as getNewsList, but it sends only the pager's entries and parses
        // the result with FavoriteResultJsonParser.
        pager.addToMap(params)
        HttpAgent.get(Urls.TC_USER_GET_USERS_NEWS, params, handler)
    }

    @JvmStatic
    fun getNotifyList(
        page: Int,
        beforeTimestamp:String,
        handler: JsonResponseHandler<NotifyListResponseEntity>
    ) {
        val params = ArrayMap<String, String?>()
        params["before_timestamp"] = beforeTimestamp
        params["count"] = 10.toString()
        params["page"] = page.toString()
        HttpAgent.get(Urls.TC_USER_GET_NOTIFY_LIST, params, handler)
    }

    fun getCommentNotifications(
        page: Pager,
        handler: JsonResponseHandler<CommentMsgListResultModel>
    ) {
        val params =  ArrayMap<String, String?>()
        params["before_timestamp"] = page.timestamp.toString()
        params["count"] = 10.toString()
        // The server page is one ahead of the pager's counter. For example, pager.page 0 sends
        // page=1.
        params["page"] = (page.page + 1).toString()
        HttpAgent.get(Urls.TC_USER_COMMENT_NOTIFY_LIST, params, handler)
    }


    @JvmStatic
    fun patchUserInfoData(type:String,open:Boolean,handler: JsonResponseHandler<NotifyResultEntity>){
        val params =ArrayMap<String,String>()
        params["type"] = type
        // The boolean is encoded as "1" for true and "0" for false.
        params["sign"] = if(open)"1" else "0"
        HttpAgent.patch(Urls.TC_USER_NOTIFY_SETTING_GAPI,params,handler)
    }

    @JvmStatic
    fun getUserInfoData(handler: JsonResponseHandler<NotifyResultEntity>){
        HttpAgent.get(Urls.TC_USER_NOTIFY_SETTING_GAPI,ArrayMap(),handler)
    }


    fun getSelfNotifyConfigure(
        handler: JsonResponseHandler<NotifyResultEntity>
    ) {
        // This is the same GET as getUserInfoData, made with a HashMap instead of an ArrayMap.
        val params =HashMap<String, String?>()
        HttpAgent.get(Urls.TC_USER_NOTIFY_SETTING_GAPI, params, handler)
    }

    abstract class FavoriteResultJsonParser<T> : JsonResponseHandler<T>() {
        override fun handleProcessResult(processResult: ProcessResult): IResult {
            // The base handler must parse first. The post-processing below only touches a
            // SucceedResult whose data has the expected runtime type, and any other result is
            // returned unchanged.
            val result = super.handleProcessResult(processResult)
            if (result is SucceedResult) {
                val data = result.data
                if (data is FavoriteResultModel) {
                    val favoriteResultModel = data
                    if (!favoriteResultModel.favoriteList.isNullOrEmpty()) {
                        // The !! cannot fail here, because the list was just checked to be neither
                        // null nor empty. Entries whose feedCard is null are skipped.
                        for (model in favoriteResultModel.favoriteList!!) {
                            model.feedCard?.fromType()
                        }
                    }
                }
            }
            return result
        }
    }

    abstract class FavoriteOrCollectionResultJsonParser<T> : JsonResponseHandler<T>() {
        override fun handleProcessResult(processResult: ProcessResult): IResult {
            val result = super.handleProcessResult(processResult)
            if (result is SucceedResult) {
                val data = result.data
                if (data is FavoriteOrCollectionModel) {
                    val favoriteResultModel = data
                    if (!favoriteResultModel.favoriteList.isNullOrEmpty()) {
                        for (model in favoriteResultModel.favoriteList!!) {
                            // Each entry is itself a FeedCard subclass, so fromType() is called on
                            // the entry directly rather than on a nested card.
                            model.fromType()
                        }
                    }
                }
            }
            return result
        }
    }

    abstract class CommentMsgListJsonParser<T> : JsonResponseHandler<T>() {
        override fun handleProcessResult(processResult: ProcessResult): IResult {
            val result = super.handleProcessResult(processResult)
            if (result is SucceedResult) {
                val data = result.data
                if (data is CommentMsgListResultModel) {
                    val resultModel = data
                    // A null comment list compares as not true, so it is treated the same as an
                    // empty one.
                    if (resultModel.commentList?.isNotEmpty() == true) {
                        for (model in resultModel.commentList) {
                            model.feedCard?.fromType()
                        }
                    }
                }
            }
            return result
        }
    }


}
