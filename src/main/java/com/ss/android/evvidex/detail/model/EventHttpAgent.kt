/*
 * Builds query parameters for event, contest and contribution-task endpoints and sends each one as
 * a GET through HttpAgent, which hands the parsed JSON to the caller's typed handler. Each method
 * fills a fresh HashMap, sometimes merges paging state from a Pager, and picks its URL from Urls.
 * No state is kept between calls, so the methods can be called in any order.
 */
package com.ss.android.evvidex.detail.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskDetailResultModel
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskDetailWorkResultModel
import com.ss.android.evvidex.detail.contributiontask.model.ContributionTaskThemeResultModel
import com.ss.android.evvidex.publish.model.VideoContestResultModel

import java.net.URLEncoder

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object EventHttpAgent {
    @JvmStatic
    fun getVideoEventList(pager: Pager, pTagName: String?, pEventID: String?, orderType : String, category : String ?= "全部", handler: JsonResponseHandler<VideoListResultModel>) {
        // When the tag name and the event id are both null or empty, no request is sent and the
        // handler is never invoked.
        if (pTagName.isNullOrEmpty() && pEventID.isNullOrEmpty()) {
            return
        }
        val params = HashMap<String, String>()
        pager.addToMap(params)
        params["order"] = orderType
        val tmpUrl :String
        // An event id wins over a tag name and goes into the URL as is. The else-less path is
        // reached only with a non-empty pTagName, because of the check above; it is URL-encoded as
        // UTF-8 and sent with tag_type "name".
        if (pEventID.isNullOrEmpty()) {
            params["tag_type"] = "name"
            tmpUrl = String.format(Urls.TC_GET_VIDEO_EVENT_LIST, URLEncoder.encode(pTagName, "UTF-8"))
        } else {
            params["tag_type"] = "id"
            tmpUrl = String.format(Urls.TC_GET_VIDEO_EVENT_LIST, pEventID)
        }
        // A null or empty category, or the default "全部", adds no filter, so only a specific
        // category reaches the server.
        if (!category.isNullOrEmpty() && category != "全部") {
            params["category"] = category
        }
        HttpAgent.get(tmpUrl, params, handler)
    }

    /**
     * Requests one page of contests. selected_event_id is added only when it is non-empty, so an
     * empty string sends just page and count.
     */
    @JvmStatic
    fun getVideoContestList(originalSelectedEventId:String, page:Int, count:Int,
                            handler: JsonResponseHandler<VideoContestResultModel>) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["count"] = count.toString()
        if (originalSelectedEventId.isNotEmpty()){
            params["selected_event_id"] = originalSelectedEventId
        }
        HttpAgent.get(Urls.TC_GET_VIDEO_CONTEST_LIST, params, handler)
    }

    /**
     * 获取投稿任务详情数据json
     */
    @JvmStatic
    fun getContributionTaskDetail(eventId: String,
                                   handler: JsonResponseHandler<ContributionTaskDetailResultModel>) {
        val params =  HashMap<String, String>()
        params["event_id"] = eventId
        HttpAgent.get(Urls.TC_GET_CONTRIBUTION_TASK_DETAIL, params, handler)
    }

    /**
     * 获取投稿任务下的全部照片数据json
     */
    @JvmStatic
    fun getContributionTaskWorks(eventId:String, filterType: Int, theme: String,
                                 pager: Pager, count: Int,
                                 handler: JsonResponseHandler<ContributionTaskDetailWorkResultModel>) {
        val contributionTaskWorksURL = Urls.TC_GET_CONTRIBUTION_TASK_WORKS
        var subTabString: String
        val params =  HashMap<String, String>()
        // count is written after the pager's entries, so it replaces any count key the pager put
        // in the map.
        pager.addToMap(params)
        params["count"] = count.toString()
        params["tag_id"] = eventId
        params["theme"] = theme
        // A filterType of 0 maps to sub_tab "all". Any other value, such as 1 or -1, maps to
        // "selected".
        if (filterType == 0) {
            subTabString = "all"
        } else {
            subTabString = "selected"
        }
        params["sub_tab"] = subTabString
        HttpAgent.get(contributionTaskWorksURL, params, handler)
    }

    /**
     * 获取投稿任务对应的所有主题
     */
    @JvmStatic
    fun getAllThemesByContributionTask(eventId: String,
                            handler: JsonResponseHandler<ContributionTaskThemeResultModel>) {
        val themeNameURL = Urls.TC_GET_ALL_THEMES_BY_CONTRIBUTION_TASK
        val params =  HashMap<String, String>()
        params["event_id"] = eventId
        HttpAgent.get(themeNameURL, params, handler)
    }

    /**
     * 根据关键词获取主题
     */
    @JvmStatic
    fun getThemesByKeyword(eventId: String, keyword: String,
                            handler: JsonResponseHandler<ContributionTaskThemeResultModel>) {
        val themeNameURL = Urls.TC_GET_THEMES_BY_KEYWORD
        val params =  HashMap<String, String>()
        params["event_id"] = eventId
        params["keyword"] = keyword
        HttpAgent.get(themeNameURL, params, handler)
    }

    /**
     * Takes the same parameters as getVideoContestList but sends them to the post contest list
     * URL, with the same result model type.
     */
    @JvmStatic
    fun getPhotoContestList(originalSelectedEventId:String, page:Int, count:Int, handler: JsonResponseHandler<VideoContestResultModel>) {
        val params = HashMap<String, String>()
        params["page"] = page.toString()
        params["count"] = count.toString()
        if (originalSelectedEventId.isNotEmpty()){
            params["selected_event_id"] = originalSelectedEventId
        }
        HttpAgent.get(Urls.TC_GET_POST_CONTEST_LIST, params, handler)
    }
}
