/*
 * Builds the query parameters for the search, discovery, paid-course filter, photography-basics
 * and leaderboard GET requests, and sends each one through HttpAgent.get with a URL taken from
 * Urls or from AppSettingManager. Each method fills its own fresh HashMap and hands it to
 * HttpAgent together with the caller's handler. Nothing but constants is shared, so the methods
 * can be called in any order. Paged methods let the Pager write into the map first, and then set
 * their own keys, which replace any key of the same name. Replies reach callers only through the
 * handler, although a few methods also return the okhttp Call. getFilterPaidCourses alone writes
 * its query string into the URL itself.
 */
package com.ss.android.evvidex.find.model

import com.ss.android.pb.evvidex.api.search.Search
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.entity.SearchPageResult
import com.ss.android.evvidex.common.http.ProtoResponseHandler
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.mine.model.SearchListResponseHandler
import com.ss.android.evvidex.publish.model.SearchMusicResultModel
import com.ss.android.evvidex.video.basics.model.BasicsSearchResultModel
import com.ss.android.evvidex.video.basics.model.BasicsSettingResultModel
import com.ss.android.evvidex.video.model.VideoListResponseHandler

import java.net.URLEncoder

import okhttp3.Call

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object SearchHttpAgent {
    /**
     * Query key for the last item id, used by both discovery-page requests; it is sent only when
     * the given id is non-empty.
     */
    const val PARAM_LAST_SECOND_ITEM_ID = "last_second_item_id"
    const val USER_RANK_ORDER = "daily-rank"

    @JvmStatic
    fun getSearchMusicList(searchContent: String, pager: Pager, count: Int, confirm: String, searchid: String, handler: JsonResponseHandler<SearchMusicResultModel>): Call {
        val requestParams: HashMap<String, String> = HashMap()
        // The Pager writes its entries first, so the puts below overwrite any key of the same name
        // that it set.
        pager.addToMap(requestParams)
        requestParams["query"] = searchContent
        requestParams["count"] = count.toString()
        requestParams["confirm"] = confirm
        // Only an empty id is left out. Unlike the tab searches below, which check isNullOrBlank,
        // a whitespace-only id such as " " is still sent.
        if (searchid.isNotEmpty()) {
            requestParams["search_id"] = searchid
        }
        // Returns the Call so the caller can keep or cancel the request; the result itself still
        // arrives through the handler.
        return HttpAgent.get(Urls.TC_GET_SEARCH_MUSICS, requestParams, handler)
    }

    @JvmStatic
    fun getHotRecommendData(handler: JsonResponseHandler<SearchRecommendResultModel>) {
        val requestParams: HashMap<String, String> = HashMap()
        // Sends no parameters and discards the Call. getHotTagRequest requests the same URL but
        // parses the reply as SearchPageResult.
        HttpAgent.get(Urls.TC_SEARCHREC_GET, requestParams, handler)
    }

    fun getSearchTopicList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchTagResultModel>): Call {
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        // The !! throws NullPointerException for a null queryStr before any request is made. An
        // empty string is still sent, unlike in the guarded searches below.
        requestParams["query"] = queryStr!!
        requestParams["type"] = "topic"
        return HttpAgent.get(Urls.TC_SEARCH_GET, requestParams, handler)
    }

    @JvmStatic
    fun getSearchALList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchAllResultModel>) {
        // A null or empty query returns at once: no request is sent and the handler is never
        // called. After this check queryStr is smart-cast to String for the map.
        if (queryStr.isNullOrEmpty()) return
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        requestParams["query"] = queryStr
        HttpAgent.get(Urls.TC_GET_SEARCHREC_ALL, requestParams, handler)
    }

    @JvmStatic
    fun getSearchTagList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchTagResultModel>) {
        if (queryStr.isNullOrEmpty()) return
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        requestParams["query"] = queryStr
        HttpAgent.get(Urls.TC_GET_SEARCHREC_TAGS, requestParams, handler)
    }

    @JvmStatic
    fun getSearchImageList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchPostResultModel>) {
        if (queryStr.isNullOrEmpty()) return
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        requestParams["query"] = queryStr
        HttpAgent.get(Urls.TC_GET_SEARCHREC_POST, requestParams, handler)
    }

    @JvmStatic
    fun getSearchCourseList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchCourseResultModel>) {
        if (queryStr.isNullOrEmpty()) return
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        requestParams["query"] = queryStr
        HttpAgent.get(Urls.TC_GET_SEARCHREC_COURSE, requestParams, handler)
    }

    @JvmStatic
    fun getSearchUserList(pager: Pager, queryStr: String?, handler: JsonResponseHandler<SearchSiteResultModel>) {
        if (queryStr.isNullOrEmpty()) return
        val requestParams: HashMap<String, String> = HashMap()
        pager.addToMap(requestParams)
        requestParams["query"] = queryStr
        HttpAgent.get(Urls.TC_GET_SEARCHREC_SITES, requestParams, handler)
    }

    @JvmStatic
    fun getHotTagRequest(handler: JsonResponseHandler<SearchPageResult>) {
        val requestParams: HashMap<String, String> = HashMap()
        HttpAgent.get(Urls.TC_SEARCHREC_GET, requestParams, handler)
    }

    /**
     * 获取发现页数据 ProtoBuffer
     *
     * @param lastId  为空时不传 last_second_item_id
     */
    @JvmStatic
    fun getSearchFindDataByProtoBuffer(lastId: String, handler: ProtoResponseHandler<Search.ExplodeResponseV2>) {
        // Uses the same URL and parameter as getSearchFindData. This variant calls the
        // HttpAgent.get overload with an extra true argument and a ProtoResponseHandler typed on
        // Search.ExplodeResponseV2.
        val host: String = Urls.TC_GET_SEARCH_EVENT_CIRCLE_FIND
        val requestParams: HashMap<String, String> = HashMap()
        if ("" != lastId) {
            requestParams[PARAM_LAST_SECOND_ITEM_ID] = lastId
        }
        HttpAgent.get(host, true, requestParams, handler)
    }


    /**
     *  获取发现页
     *
     * @param lastId  为空时不传 last_second_item_id
     */
    @JvmStatic
    fun getSearchFindData(lastId: String, handler: JsonResponseHandler<SearchFindResultModel>) {
        val host: String = Urls.TC_GET_SEARCH_EVENT_CIRCLE_FIND
        val requestParams: HashMap<String, String> = HashMap()
        if ("" != lastId) {
            requestParams[PARAM_LAST_SECOND_ITEM_ID] = lastId
        }
        HttpAgent.get(host, requestParams, handler)
    }

    @JvmStatic
    fun getSearchHotPhotographer(pager: Pager, pageIndex: Int, count: Int, handler: JsonResponseHandler<SearchHotPhotographerResultModel>) {
        val host = Urls.TC_GET_SEARCH_HOT_PHOTOGRAPHERS
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // page is set after the Pager writes, so pageIndex replaces any page value the Pager put;
        // for example, pageIndex 2 sends page=2.
        params["page"] = pageIndex.toString()
        params["count"] = count.toString()
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchHotCircle(pager: Pager, pageIndex: Int, count: Int, handler: JsonResponseHandler<SearchHotCircleResultModel>) {
        val host = Urls.TC_GET_SEARCH_HOT_CIRCLES
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["page"] = pageIndex.toString()
        params["count"] = count.toString()
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchUsers(pager: Pager, queryStr: String, searchId: String?, pageNum: Int, handler: JsonResponseHandler<SearchSiteTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_USERS
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["query"] = queryStr
        params["page"] = pageNum.toString()
        // Only a non-blank searchId is sent: null, "" and "  " all leave search_id out.
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchCircles(queryStr: String, pageNum: Int, searchId: String?, handler: JsonResponseHandler<SearchCircleTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_CIRCLES
        // Unlike getSearchUsers, this method takes no Pager, so the page value from pageNum is the
        // only paging key sent.
        val params = HashMap<String, String>()
        params["query"] = queryStr
        params["page"] = pageNum.toString()
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchImages(pager: Pager, queryStr: String, pageNum: Int, searchId: String?, handler: JsonResponseHandler<SearchImageTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_IMAGES
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["query"] = queryStr
        params["page"] = pageNum.toString()
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }
    
    @JvmStatic
    fun getSearchEvents(queryStr: String, pageNum: Int, searchId: String?, handler: JsonResponseHandler<SearchEventTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_EVENTS
        val params = HashMap<String, String>()
        params["query"] = queryStr
        params["page"] = pageNum.toString()
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchCourses(pager: Pager, queryStr: String, pageNum: Int, searchId: String?, handler: JsonResponseHandler<SearchCourseTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_COURSES
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["query"] = queryStr
        params["page"] = pageNum.toString()
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchVideos(queryStr: String, page: Int, searchId: String?, handler: JsonResponseHandler<SearchVideoListModel>) {
        val host = Urls.TC_GET_SEARCH_VIDEOS
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["query"] = queryStr
        if (!searchId.isNullOrBlank()) params["search_id"] = searchId
        HttpAgent.get(host, params, handler)
    }

    @JvmStatic
    fun getSearchAll(queryStr: String, handler: SearchListResponseHandler<SearchAllTabResultModel>) {
        val host = Urls.TC_GET_SEARCH_ALL
        val params = HashMap<String, String>()
        params["query"] = queryStr
        HttpAgent.get(host, params, handler)
    }

    /**
     * Puts every parameter into the URL by hand and passes HttpAgent an empty map. Example:
     * pager.page 0, sortBy "price", order "asc", categories {"level" to "1"} and no filterIds give
     * ?page=1&count=20&sort_by=price&order=asc&options%5Blevel%5D=1 appended to the URL.
     */
    fun getFilterPaidCourses(pager: Pager, sortBy: String?, order: String?, categories: Map<String, String>, filterIds: String? = "", handler: JsonResponseHandler<SearchPaidCourseResult>) {
        val builder = StringBuilder("")
        builder.append("?")

        val page = pager.page
        // The pager's page is shifted by one, so page 0 is sent as page=1.
        builder.append("${"page"}=${page + 1}")
        builder.append("&")

        // count is always 20 here, whatever page size the caller uses elsewhere.
        builder.append("${"count"}=${20}")
        builder.append("&")

        if (!sortBy.isNullOrBlank()) {
            builder.append("${"sort_by"}=${sortBy}")
            builder.append("&")
        }

        if (!order.isNullOrBlank()) {
            builder.append("${"order"}=${order}")
        }

        for (item in categories) {
            builder.append("&")
            // URLEncoder.encode turns the key options[level] into options%5Blevel%5D, while the
            // value is appended as given.
            builder.append("${URLEncoder.encode("options[${item.key}]")}=${item.value}")
        }

        // Both the default "" and null skip filter_ids.
        if (!filterIds.isNullOrEmpty()) {
            builder.append("&")
            builder.append("${"filter_ids"}=${filterIds}")
        }
        // The query is already in the URL, so an empty map is passed.
        HttpAgent.get(Urls.TC_SEARCH_PAID_COURSE + builder.toString(), HashMap(), handler)
    }

    fun getFilterPaidCourseSetting(handler: JsonResponseHandler<SearchPaidCourseSetting>) {
        val requestParams = HashMap<String, String>()
        HttpAgent.get(Urls.TC_SEARCH_PAID_COURSE_SETTING, requestParams, handler)
    }

    @JvmStatic
    fun getBasicsSettings(handler: JsonResponseHandler<BasicsSettingResultModel>) {
        val requestParams: HashMap<String, String> = HashMap()
        // The setting URL is used whenever it is non-null. Only null falls back to
        // Urls.TC_GET_BASICS_SETTINGS, so an empty string would be used as the host.
        val host = AppSettingManager.instance().photographyBasicsSettingUrl ?: Urls.TC_GET_BASICS_SETTINGS
        HttpAgent.get(host, requestParams, handler)
    }

    @JvmStatic
    fun getBasicVideos(type: String, count: Int, page: Int, handler: VideoListResponseHandler<BasicsSearchResultModel>) {
        // Shares its URL choice with getBasicPhotos: the photographyBasicsListUrl setting unless
        // it is null, otherwise TC_GET_SEARCH_BASICS.
        val host = AppSettingManager.instance().photographyBasicsListUrl ?: Urls.TC_GET_SEARCH_BASICS
        val requestParams: HashMap<String, String> = HashMap()
        requestParams["type"] = type
        requestParams["count"] = count.toString()
        requestParams["page"] = page.toString()
        HttpAgent.get(host, requestParams, handler)
    }

    @JvmStatic
    fun getBasicPhotos(type: String, count: Int, page: Int, brand: String, modelType: ArrayList<String>, handler: JsonResponseHandler<BasicsSearchResultModel>) {
        val host = AppSettingManager.instance().photographyBasicsListUrl ?: Urls.TC_GET_SEARCH_BASICS
        val requestParams: HashMap<String, String> = HashMap()
        requestParams["type"] = type
        requestParams["count"] = count.toString()
        requestParams["brand"] = brand
        requestParams["page"] = page.toString()
        // Each entry becomes an indexed key: ["a", "b"] gives model_type[0]=a and model_type[1]=b,
        // and an empty list adds none.
        for (i in 0 until modelType.size) {
            requestParams["model_type[$i]"] = modelType[i]
        }
        HttpAgent.get(host, requestParams, handler)
    }

    @JvmStatic
    fun getLeaderBoardUserData(page: Int, count: Int, type: Int, classification: Int, handler: JsonResponseHandler<LeaderBoardUserModel>) {
        val host: String = Urls.TC_GET_LEADERBOARD_USERS
        val requestParams: HashMap<String, String> = HashMap()
        // There is no Pager here: all four integers are sent as decimal strings, so paging depends
        // only on page and count.
        requestParams["page"] = page.toString()
        requestParams["count"] = count.toString()
        requestParams["type"] = type.toString()
        requestParams["classification"] = classification.toString()
        HttpAgent.get(host, requestParams, handler)
    }
}
