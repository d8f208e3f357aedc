/*
 * Builds analytics payloads for search screens and sends each one to LogFacade.logV3 under a fixed
 * event name. One shared SharedSearchLogInfo holds the current query, search id and result source.
 * Callers fill it before logging, and the action, detail and result-click methods read it rather
 * than taking those values as arguments. The searchResultClick* variants each unwrap a card model,
 * pick its media type and content type, and pass everything to searchResultClick. That method then
 * chooses between the show event and the click event. Every method catches errors while building
 * the JSON and still logs whatever keys were already put.
 */
package com.ss.android.evvidex.find.model

import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.course.model.RecommendCourseItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * description : 搜索相关log辅助类，缓存搜索相关信息 请在搜索按钮点击时提前缓存信息 用户页点击事件均需要上报search_id参数 使用示例： 场景1.发起一次搜索请求，返回所有结果，用户点击tab，这种场景所有log均是一个search_id 场景2.发起一次搜索请求，返回所有结果，用户点击输入框，再次搜索，这种场景自动生成新的search_id 场景3.发起一次搜索请求，返回所有结果，用户点击历史记录，再次搜索，这种场景自动生成新的search_id
 */
object SearchLogHelper {

    /**
     * 用于缓存搜索记录相关内容
     */
    class SharedSearchLogInfo(
        var searchId: String? = "",
        var query: String? = "",
        var searchResultFrom: String? = ""
    )

    /**
     * Values for search_result_from. When the shared searchResultFrom is null, the loggers fall
     * back to SEARCH_RESULT_FROM_USER_QUERY, but its default is "", and an empty string is sent as
     * is.
     */
    const val SEARCH_RESULT_FROM_RECOMMEND_QUERY = "recommend_query"
    const val SEARCH_RESULT_FROM_HISTORY_QUERY = "history_query"
    const val SEARCH_RESULT_FROM_USER_QUERY = "user_query"
    /**
     * Values for the searchPosition argument of clickSearchBtn, which sends them unchanged as
     * search_position.
     */
    const val SEARCH_POSITION_HOT_SEARCH_HISTORY = "tab_search_history"
    const val SEARCH_POSITION_HOT_SEARCH_HISTORY_CLEAR = "tab_search_history_delete_icon"
    const val SEARCH_POSITION_HOT_SEARCH_HISTORY_SPREAD = "tab_search_history_spread_icon"
    const val SEARCH_POSITION_HOT_SEARCH_CIRCLE = "tab_hot_search_circle"
    const val SEARCH_POSITION_HOT_SEARCH_CIRCLE_MORE = "tab_hot_search_circle_more"
    const val SEARCH_POSITION_HOT_SEARCH_PHOTOGRAPHER = "tab_hot_search_photographer"
    const val SEARCH_POSITION_HOT_SEARCH_FIND_CIRCLE = "tab_circle_find"
    const val SEARCH_POSITION_HOT_SEARCH_FIND_EVENT = "tab_event_find"
    const val SEARCH_POSITION_HOT_SEARCH_BANNER = "banner"
    const val SEARCH_POSITION_HOT_SEARCH_CLOSE_BANNER = "close_banner"
    const val SEARCH_POSITION_CIRCLE_SEARCH_HISTORY = "circle_aggregation_search_history"

    /**
     * Values for the actionType argument of searchResultAction and searchDetailAction.
     */
    const val SEARCH_ACTION_TYPE_FOLLOW = "follow"
    const val SEARCH_ACTION_TYPE_JOIN_CIRCLE = "join_circle"
    const val SEARCH_ACTION_TYPE_PICTURE = "picture"
    const val SEARCH_ACTION_TYPE_LIKE = "like"
    const val SEARCH_ACTION_TYPE_COMMENT = "comment"
    const val SEARCH_ACTION_TYPE_SHARE = "share"
    const val SEARCH_ACTION_TYPE_USER = "user"

    /**
     * Values for logType. searchResultClick only checks for SEARCH_CLICK_TYPE_SHOW; every other
     * value, including null, is logged as a click.
     */
    const val SEARCH_CLICK_TYPE_PICTURE = "picture"
    const val SEARCH_CLICK_TYPE_AUTHOR = "author"
    const val SEARCH_CLICK_TYPE_DETAIL = "detail"
    const val SEARCH_CLICK_TYPE_SHOW = "show"

    /**
     * Values sent as the tab field by searchResultClick.
     */
    const val SEARCH_TAB_MAIN = "main"
    const val SEARCH_TAB_VIDEO = "video"
    const val SEARCH_TAB_USER = "user"
    const val SEARCH_TAB_IMAGE = "image"
    const val SEARCH_TAB_ARTICLE = "article"
    const val SEARCH_TAB_CIRCLE = "topic"

    //会赋值给搜索页的子tab media_type 字段
    private const val MEDIA_TYPE_VIDEO = 1
    //图文
    private const val MEDIA_TYPE_IMAGE = 3
    //文章
    private const val MEDIA_TYPE_ARTICLE = 0
    //用户
    private const val MEDIA_TYPE_USER = 5
    //圈子
    private const val MEDIA_TYPE_CIRCLE = 10
    //活动
    private const val MEDIA_TYPE_EVENT = 11

    //付费课程
    const val MEDIA_TYPE_PAID_COURSE = 12

    //免费课程
    const val MEDIA_TYPE_FREE_COURSE = 13

    //用于搜索页各子页面日志记录，日志
    val sharedSearchLogInfo = SharedSearchLogInfo()


    /**
     * 使用本地时间 + 设备id的md5前12位 + 6位随机数作为新的search_id
     */
    fun generateLocalSearchId(): String {
        // The id is the formatted local time, then up to 12 hex characters of the device id's md5,
        // then six random digits. Any Throwable along the way returns "" instead, so callers must
        // accept an empty id.
        return try {
            // A new formatter is created on every call, so no SimpleDateFormat instance is shared
            // between threads.
            val sdf = SimpleDateFormat("yyyyMMddHHmmSS")
            // The generator is seeded with the current millisecond, so two calls within the same
            // millisecond produce the same six digits.
            val referRandom = Random(System.currentTimeMillis())
            val currentDate = sdf.format(Date()) // 当期日期

            val mDeviceId = EvviDexDeviceHelper.deviceId
            var mDeviceIdMd5 = EvviDexMethod.md5(mDeviceId)
            // The hash is cut only when it has at least 12 characters; a shorter result is kept
            // whole.
            if (mDeviceIdMd5.length >= 12) {
                mDeviceIdMd5 = mDeviceIdMd5.substring(0, 12)
            }

            val stringBuilder = StringBuilder()
            // Each pass appends one digit from 0 to 9, giving exactly six characters, for example
            // 0,4,2,9,1,7 becomes "042917".
            for (i in 0 until 6) {
                val cursor = referRandom.nextInt(10)
                stringBuilder.append(cursor.toString())
            }
            val randomCode = stringBuilder.toString()

            "$currentDate$mDeviceIdMd5$randomCode"
        } catch (ex: Throwable) {
            ""
        }
    }


    /**
     * 上报网页版搜索结果操作
     * @param docId ：点赞，关注为用户id，分享为图片id
     * @param actionType: follow关注，join_circle加入圈子，picture点图片（播放视频），like点赞，share分享，comment点评论，user点用户
     */
    fun searchResultAction(
        docId: String?,
        currentPage: String,
        enterFrom: String,
        actionType: String,
        rank: Int,
        searchAttachedInfo: String?
    ) {
        // The JSON is created outside the try, so the event is still sent with the keys put before
        // any failure.
        val json = JSONObject()
        try {
            // The query comes from the shared state, not from the caller, so sharedSearchLogInfo
            // must be filled before results are shown.
            json.put("query", sharedSearchLogInfo.query ?: "")
            json.put(
                "search_result_from",
                sharedSearchLogInfo.searchResultFrom ?: SEARCH_RESULT_FROM_USER_QUERY
            )
            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)
            json.put("action_type", actionType)
            json.put("rank", rank)
            // A null, empty or whitespace-only attached info leaves the key out entirely rather
            // than sending an empty value.
            if (!searchAttachedInfo.isNullOrBlank()) {
                json.put("search_attached_info", searchAttachedInfo)
            }

            // doc_id is sent only when docId has visible text; otherwise the event goes out
            // without it.
            if (!docId.isNullOrBlank()) {
                json.put("doc_id", docId)
            }
        } catch (ex: Throwable) {

        }
        // The event is logged whether or not the puts above succeeded.
        LogFacade.logV3("search_result_action", json)
    }

    /**
     * 上报视频详情、图文详情等详情页的点赞等操作
     * @param docId ：点赞，关注为用户id，分享为图片id
     * @param actionType: follow关注，join_circle加入圈子，picture点图片（播放视频），like点赞，share分享，comment点评论，user点用户
     */
    @JvmStatic
    fun searchDetailAction(
        docId: String?,
        actionType: String,
        rank: Int,
        searchAttachedInfo: String?,
        currentPage: String,
        enterFrom: String
    ) {
        // Unlike searchResultAction, this payload has no search_result_from; it marks the origin
        // with detail_from instead.
        val json = JSONObject()
        try {
            json.put("query", sharedSearchLogInfo.query ?: "")
            json.put("action_type", actionType)
            json.put("rank", rank)
            // detail_from is always the literal "search_result", so this method is for detail
            // pages reached from search results.
            json.put("detail_from", "search_result")
            if (!searchAttachedInfo.isNullOrBlank()) {
                json.put("search_attached_info", searchAttachedInfo)
            }

            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)

            if (!docId.isNullOrBlank()) {
                json.put("doc_id", docId)
            }
        } catch (ex: Throwable) {

        }
        // The event is sent even if building the JSON failed partway.
        LogFacade.logV3("search_detail_action", json)
    }

    /**
     * 上报视频详情、图文详情等在详情页停留的时长
     */
    @JvmStatic
    fun searchDetailStay(
        docId: String?,
        stayTime: Long,
        rank: Int,
        searchAttachedInfo: String?,
        currentPage: String,
        enterFrom: String
    ) {
        // Carries the same query, rank, attached info and doc_id rules as searchDetailAction, plus
        // the stay duration.
        val json = JSONObject()
        try {
            json.put("query", sharedSearchLogInfo.query ?: "")
            json.put("detail_from", "search_result")
            json.put("rank", rank)
            // stayTime is put as a Long in whatever unit the caller measured; no conversion
            // happens here.
            json.put("stay_time", stayTime)
            if (!searchAttachedInfo.isNullOrBlank()) {
                json.put("search_attached_info", searchAttachedInfo)
            }

            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)

            if (!docId.isNullOrBlank()) {
                json.put("doc_id", docId)
            }
        } catch (ex: Throwable) {

        }
        // The event is sent even if building the JSON failed partway.
        LogFacade.logV3("search_detail_stay", json)
    }


    /**
     * 【（图虫+、PC网页上报逻辑一致)                     】
     * 点击搜索按钮 ：
     * 跳转搜索页之前，仅点击按钮上报，不记录搜索词，search_id根据当前时间重新生成； 点击联想记录词（如历史记录、活动记录、热门榜单）、
     * 在输入框点击搜索、跳转搜索结果页后点击搜索框：分别用不同的search_position上报；
     *
     * 默认搜索id  下面这两个直接填空字符串
     * 热搜榜词条（包含圈子热搜、摄影师热搜）； 搜索页当前有热搜榜
     * 这两个上报['query']=热词名称，使用命名搜索、退出命名搜索框，搜索框文本为”“，user.search_result_from=search_recommend ,
     * current_page=search(搜索页面) , enter_from：用户搜索框搜索记录列表，不区分用户，同一区域的search id相同存在瑕疵不影响统计；
     *
     * @param searchPosition 首页顶部搜索按钮【home_search】、搜索页面搜索历史`tab_search_history`,搜索页面搜索历史专辑`tab_search_history_event`,
     * 搜索页面圈子`tab_circle_find`（广场圈子推荐），搜索页面活动`tab_event_find`（点击活动图片/点搜索位进入进行上报），搜索页面图片`tab_picture_find`，
     * 搜索页面焦点图`banner`，搜索页面焦点图关闭`close_banner`，搜索页面热搜榜关闭`tab_hot_search_word`，搜索页面热搜热词汇`tab_hot_search_word`，
     * 搜索页面热门圈子`tab_hot_search_circle`，搜索页面热门圈子更多`tab_hot_search_circle_more`，搜索页面热门摄影师`tab_hot_search_photographer`，
     * image图片tab search_position，article文章tab search_position，video视频tab search_position、user用户tab search_position
     * 【`circle_aggregation_search_history` 圈子聚合页点搜索】
     * @param position 搜索词在热搜榜热搜词汇的下标值，如果不是点击热搜词汇词条，该字段传-1
     */
    fun clickSearchBtn(
        searchPosition: String,
        bannerUrl: String = "",
        position: Int
    ) {
        // This event carries only the search position and optional extras: no query and no
        // search_id.
        val json = JSONObject()

        try {
            json.put("search_position", searchPosition)
            // -1 means the click was not on a hot-search entry, and the key is then omitted. Any
            // other index is sent as a string, for example 3 becomes "3".
            if (position != -1) {
                json.put("position", position.toString())
            }
            // bannerUrl defaults to "", so callers that omit it send no banner_url key.
            if (bannerUrl.isNotEmpty()) {
                json.put("banner_url", bannerUrl)
            }
        } catch (ex: Throwable) {

        }

        // The event is sent even if a put failed.
        LogFacade.logV3(
            "click_search_btn",
            json
        )
    }


    /**
     * 【（图虫+、PC网页上报逻辑一致)】
     * 点击搜索按钮：
     *
     * 点击搜索确认，上报本次点击搜索行为
     * 点击搜索、退出命名搜索框 退出命名搜索框，搜索框文本为”“
     * 回车搜索，上报本次搜索行为，同一search id代表本次搜索->点击->停留这一系列流程
     *
     * @param query 用户搜索词
     * @param localSearchId 本次搜索按钮的search_id
     * @param clickType 点击搜索/退出命名搜索框，click (回车键enter，键盘搜索确认button)
     */
    fun clickSearchButton(
        query: String?,
        localSearchId: String?,
        clickType: String?,
        currentPage: String,
        enterFrom: String,
    ) {

        // Unlike the result loggers, this method takes the query and search id from its arguments
        // instead of the shared state.
        val json = JSONObject()
        try {
            // Null query, id or click type become "", so all three keys are always present.
            json.put("query", query ?: "")
            json.put("search_id", localSearchId ?: "")
            json.put("click_type", clickType ?: "")
            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)
        } catch (ex: Throwable) {
        }
        // The event is sent even if a put failed.
        LogFacade.logV3(
            "click_search_button",
            json
        )
    }

    /**
     * ---》浏览图文后logV3事件 search_result_show
     *
     * 在搜索结果页点击圈子的进入圈子详情后调用
     */
    fun searchResultClickTag(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        tag: TagModel?
    ) {
        // A null tag logs nothing. No authorId is passed, so author_id is left out of the payload.
        tag?.let {
            searchResultClick(
                it.searchRank,
                it.searchAttachedInfo,
                it.requestId,
                tab,
                MEDIA_TYPE_CIRCLE,
                logType,
                "topic",
                currentPage,
                enterFrom,
                it.tagId.toString()
            )
        }

    }

    /**
     * ---》浏览视频后logV3事件 search_result_show
     *
     * 在搜索结果页点击进入播放页或者显示/曝光视频summary卡片，调用该方法
     */
    fun searchResultClickVideo(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        video: VideoCard?
    ) {
        // A null video logs nothing. A null authorId becomes "", which searchResultClick then
        // omits from the payload.
        video?.let {
            searchResultClick(
                it.searchRank,
                it.searchAttachedInfo,
                it.requestId,
                tab,
                MEDIA_TYPE_VIDEO,
                logType,
                "video",
                currentPage,
                enterFrom,
                it.vid,
                it.authorId ?: ""
            )
        }

    }

    /**
     * ---》浏览图文后logV3事件 search_result_show
     * 在搜索结果页显示/曝光图文卡片后，调用该方法
     * 在搜索结果页点击进入图文详情后调用
     */
    fun searchResultClickPost(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        post: PostCard?
    ) {
        // isPostText selects both fields together: article with media type 0, otherwise photo with
        // media type 3.
        post?.let {
            searchResultClick(
                it.searchRank,
                it.searchAttachedInfo,
                it.requestId,
                tab,
                if (it.isPostText) MEDIA_TYPE_ARTICLE else MEDIA_TYPE_IMAGE,
                logType,
                if (it.isPostText) "article" else "photo",
                currentPage,
                enterFrom,
                it.post_id,
                it.author_id ?: ""
            )
        }

    }

    /**
     * ---》浏览图文后logV3事件 search_result_show
     * 在搜索结果页点击进入作者后调用
     */
    fun searchResultClickSite(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        site: SiteModel?
    ) {
        // A null site logs nothing, and a null siteId is sent as "" for search_result_id and
        // doc_id.
        site?.let {
            searchResultClick(
                it.searchRank,
                it.searchAttachedInfo,
                it.requestId,
                tab,
                MEDIA_TYPE_USER,
                logType,
                "user",
                currentPage,
                enterFrom,
                it.siteId ?: ""
            )
        }

    }

    /**
     * ---》浏览活动后logV3事件 search_result_show
     * 在搜索结果页点击进入活动详情后调用
     */
    fun searchResultClickEvent(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        event: EventModel?
    ) {
        // A null event logs nothing. The event's tagId serves as its result id and doc_id, and no
        // author is sent.
        event?.let {
            searchResultClick(
                it.searchRank,
                it.searchAttachedInfo,
                it.requestId,
                tab,
                MEDIA_TYPE_EVENT,
                logType,
                "event",
                currentPage,
                enterFrom,
                it.tagId
            )
        }

    }

    /**
     * ---》浏览视频后logV3事件 search_result_show
     *
     * 在搜索结果页点击进入播放页或者显示/曝光视频summary卡片，调用该方法
     */
    fun searchResultClickVideoCourse(
        tab: String?,
        logType: String?,
        currentPage: String,
        enterFrom: String,
        course: RecommendCourseItem?
    ) {
        // A null course logs nothing.
        course?.let {
            // Only the exact type "free_course" takes the free branch. Any other type, including
            // null, is logged as a paid course. In either branch, a missing video or course group
            // logs nothing.
            if (it.type == "free_course") {
                //免费课程
                it.video?.let { video ->
                    searchResultClick(
                        video.searchRank,
                        video.searchAttachedInfo,
                        video.requestId,
                        tab,
                        MEDIA_TYPE_FREE_COURSE,
                        logType,
                        "free_course",
                        currentPage,
                        enterFrom,
                        video.vid,
                        video.authorId,
                    )
                }
            } else {
                //付费课程
                it.course?.let { courseGroup ->
                    searchResultClick(
                        courseGroup.searchRank,
                        courseGroup.searchAttachedInfo,
                        courseGroup.requestId,
                        tab,
                        MEDIA_TYPE_PAID_COURSE,
                        logType,
                        "paid_course",
                        currentPage,
                        enterFrom,
                        courseGroup.groupId,
                        courseGroup.site?.let { site -> site.siteId.toString() }
                    )
                }
            }

        }

    }

    /**
     * 【图虫+、PC网页上报逻辑一致】
     * 在搜索结果页点击进入图文详情、圈子、用户、活动等各种类型卡片后调用
     *
     * @param rank 搜索结果列表内位置
     * @param logType click点击【动作】，show展示【动作行为】
     * @param currentPage 当前页面
     * @param enterFrom 进入来源
     * @param tab main(综合)、video(视频)、user(用户)、image(图片)、topic(圈子)、article(文章)、
     * @param mediaType 0:图文，1:视频，3:图片tab，5:作者，10: 圈子，11:活动 12:付费课程 13:免费课程
     * @param contentType photo、”“(无):图片tab, video:视频, article:文章, topic:圈子, user:用户,event:活动
     * @param searchResultId 视频、包括课程type为show时传vid，type为click时，media_type为1代表播放视频传vid, 其他情况传image_id
     * @param authorId 作者id
     */
    fun searchResultClick(
        rank: Int,
        searchAttachedInfo: String?,
        requestId: String?,
        tab: String?,
        mediaType: Int,
        logType: String?,
        contentType: String?,
        currentPage: String,
        enterFrom: String,
        searchResultId: String?,
        authorId: String? = null
    ) {
        // Every search result click or show ends up here, whichever typed wrapper was called.
        val json = JSONObject()
        try {
            // These three header and user fields are fixed strings, identical in every call.
            json.put("header.app_id", "YOUR_APP_ID")
            json.put("header.app_name", "图虫")
            json.put("user.user_type", "12")
            // user_id is added only while logged in, so anonymous events have no user_id key.
            if (AccountManager.instance().isLogin) {
                json.put("user_id", AccountManager.instance().userId)
            }
            json.put("query", sharedSearchLogInfo.query ?: "")
            // The search_id comes from the shared state. All results logged after one search carry
            // the same id until sharedSearchLogInfo.searchId is changed.
            json.put("search_id", sharedSearchLogInfo.searchId ?: "")
            json.put(
                "search_result_from",
                sharedSearchLogInfo.searchResultFrom ?: SEARCH_RESULT_FROM_USER_QUERY
            )
            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)
            // current_from repeats enterFrom, so both keys always hold the same value.
            json.put("current_from", enterFrom)
            json.put("rank", rank)
            // With org.json, putting a null value removes the key. A null requestId, tab, logType
            // or contentType is therefore left out rather than sent as null.
            json.put("request_id", requestId)

            //tab:搜索后一级tab导航，可枚举【main(综合)、video(视频)、user(用户)、image(图片)、topic(圈子)、article(文章)】
            json.put("tab", tab)
            // mediaType comes from the wrapper that called this method, for example 10 for a tag
            // or 5 for a site.
            json.put("media_type", mediaType)
            json.put("type", logType)

            //结果大type 【photo、video、article、topic、user】
            json.put("content_type", contentType)
            // This checks only for null or empty, so an authorId made of whitespace is still sent,
            // unlike searchAttachedInfo below.
            if (!authorId.isNullOrEmpty()) {
                json.put("author_id", authorId)
            }
            // searchAttachedInfo is omitted when null, empty or whitespace-only.
            if (!searchAttachedInfo.isNullOrBlank()) {
                json.put("search_attached_info", searchAttachedInfo)
            }

            // search_result_id and doc_id always get the same value, and "" when the id is null,
            // so both keys are always present.
            json.put("search_result_id", searchResultId ?: "")
            json.put("doc_id", searchResultId ?: "") //等同于 search_result_id
        } catch (ex: Throwable) {

        }
        // Only a logType of exactly "show" produces search_result_show; null or any other value
        // produces search_result_click.
        if (logType == SEARCH_CLICK_TYPE_SHOW) {
            LogFacade.logV3("search_result_show", json)
        } else {
            LogFacade.logV3("search_result_click", json)
        }

    }

    /**
     * 上报搜索页 tab 内的点击事件，空的可选参数不上报
     */
    fun tabSearchClick(
        currentPage: String,
        enterFrom: String,
        userId: String,
        type: String,
        contentType: String,
        authorId: String? = null,
        postId: String? = null,
        videoId: String? = null,
        tagId: String? = null,
        courseId: String? = null,
        testName: String? = null
    ) {
        // The five required arguments are always written. Each optional id is written only when it
        // is non-null and non-empty.
        val json = JSONObject()
        try {
            // None of the shared search state is read here, so this event has no query or
            // search_id.
            json.put("current_page", currentPage)
            json.put("enter_from", enterFrom)
            json.put("user_id", userId)
            json.put("type", type)
            json.put("content_type", contentType)
            // Empty strings count as absent, so passing "" behaves the same as leaving an argument
            // out.
            if (!authorId.isNullOrEmpty()) {
                json.put("author_id", authorId)
            }
            if (!postId.isNullOrEmpty()) {
                json.put("post_id", postId)
            }
            if (!videoId.isNullOrEmpty()) {
                json.put("video_id", videoId)
            }
            if (!tagId.isNullOrEmpty()) {
                json.put("tag_id", tagId)
            }
            if (!courseId.isNullOrEmpty()) {
                json.put("course_id", courseId)
            }
            if (!testName.isNullOrEmpty()) {
                // testName is sent under the key name.
                json.put("name", testName)
            }
        } catch (e: Exception) {
        }
        // The event is sent even if a put threw. This method catches Exception, while the other
        // methods catch Throwable.
        LogFacade.logV3("tab_search_click", json)
    }
}
