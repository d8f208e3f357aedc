/*
 * Builds analytics payloads for feed, circle, tab, activity and course screens, and hands each one
 * to the inherited logV3 under a fixed event name such as feed_recommend_click,
 * circle_recommend_click or tab_recommend_click. Public entry points take model objects (PostCard,
 * VideoCard, CourseGroup, EventModel, HomeTabModel), choose a content type from flags on them, and
 * pass flat ids to a few builder methods. Those builders put most keys into a JSONObject only when
 * the value passes a null, empty or blank check. Most builders also add duration only within
 * 1000..300000. Two methods instead send post or video ids to a server endpoint through HttpAgent
 * and ignore the reply. The object declares no mutable state of its own, so its methods may be
 * called in any order.
 */
package com.ss.android.evvidex.common.applog

import android.text.TextUtils

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WallpaperTagModel
import com.ss.android.evvidex.feed.controller.BaseRecommendFragment
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.feed.controller.FollowFragment
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.main.controller.HomeTabActivityFragment
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.newfeed.NewFeedMainFragment

import org.json.JSONException
import org.json.JSONObject

import platform.http.HttpAgent
import platform.http.responsehandler.SimpleStringResponseHandler

/**
 * Singleton on top of BaseLogHelper. Every method here that builds a JSONObject ends by passing it
 * to the inherited logV3 together with an event name.
 */
object FeedLogHelper: BaseLogHelper() {
    /**
     * Private, and read only by feedRecommendForEvent, which writes it under content_type.
     */
    private const val CONTENT_TYPE_COMPETITION = "competition"

    /**
     * Values written under content_type. Posts use CONTENT_TYPE_TEXT when the card's isPostText
     * flag is set and CONTENT_TYPE_POST otherwise.
     */
    const val CONTENT_TYPE_COURSE = "course"
    const val CONTENT_TYPE_POST = "photo"
    const val CONTENT_TYPE_TEXT = "text"
    const val CONTENT_TYPE_LEADERBOARD = "leaderboard"

    /**
     * Nothing in this object reads the TYPE_ constants from here down directly. Their values reach
     * a payload only when passed in as a type argument.
     */
    const val TYPE_WHITE_AREA = "white_area"
    const val TYPE_BANNER_CLICK = "banner_click"
    const val TYPE_PICTURE = "picture"
    const val TYPE_CIRCLE_BUTTON = "circle_button"
    const val TYPE_GUIDE = "guide"
    const val TYPE_CLICK_CONTINUE = "click_continue"
    const val TYPE_FINISH = "finish"
    const val TYPE_FEED_STAY_TIME = "feed_staytime"
    const val TYPE_SHOW_CONTINUE = "show_continue"
    const val TYPE_ALL = "all"
    const val TYPE_CLICK = "click"

    //feed通用常量
    const val POSITION_RECOMMEND = "recommend"
    /**
     * The POSITION_ values are what getFeedType returns. POSITION_CIRCLE has the same text as
     * TYPE_CIRCLE, and POSITION_FOLLOW the same as TYPE_FOLLOW, so a logged value cannot show
     * which constant produced it.
     */
    const val POSITION_CIRCLE = "circle"
    const val POSITION_FOLLOW = "follow"
    const val POSITION_HOME_TAB_ACTIVITY = "home_tab_activity"
    const val POSITION_REM_REASON = "rem_reason"
    const val TYPE_AUTHOR = "author"
    const val TYPE_TAG = "tag"
    const val TYPE_FOLLOW = "follow"
    const val TYPE_FEED_POST_SHOW = "show"
    const val TYPE_COMMENT_STAY_TIME = "comment_staytime"
    const val TYPE_EVENT = "event"
    const val TYPE_ACTION_LIKE_COMMENT = "action_like_comment"
    /**
     * 播放速度调整
     */
    const val TYPE_PLAYBACK_SPEED = "playback_speed"
    const val TYPE_MUSIC = "music"
    const val TYPE_COMPETITION_CARD = "competition_card"
    /**
     * Same text as CONTENT_TYPE_LEADERBOARD, which feedRecommendForLeaderBoard writes under
     * content_type rather than type.
     */
    const val TYPE_LEADERBOARD = "leaderboard"

    //多话题feed相关埋点
    const val TYPE_FEED_TOPIC_FIND = "find"
    const val TYPE_FEED_TOPIC_APPLY = "apply"
    const val TYPE_FEED_TOPIC_ADD = "add"
    const val TYPE_FEED_TOPIC_SLIDE = "slide"
    const val TYPE_FEED_TOPIC_SLIDE_SUBMIT_PHOTO = "slide_submit_photo"
    const val TYPE_FEED_TOPIC_CIRCLE_LIST = "circle_list"
    const val TYPE_FEED_TOPIC_CIRCLE_DETAIL = "circle_detail"

    //comment相关常量
    const val POSITION_DESCRIPTION_EXPANSION = "description_expansion"
    const val POSITION_DESCRIPTION_TAGS = "description_tags"
    const val POSITION_COMMENT_NUM = "comment_num"
    const val POSITION_COMMENT_SEND = "comment_send"
    const val TYPE_COMMENT = "comment"
    const val TYPE_SHARE = "share"
    const val TYPE_LIKE = "like"
    const val TYPE_COLLECT = "collect"

    const val TYPE_CIRCLE = "circle" //关注话题
    const val TYPE_MORE ="more"

    //其他常量
    const val TYPE_HASH_TAG = "activity_hashtag"
    const val POSITION_COMMENT_CHOICE = "comment_choice"
    const val TYPE_DETAIL = "detail"
    const val TYPE_VIDEO_PLAYER = "video_player"
    const val TYPE_VIDEO_FULLSCREEN = "full_screen"
    const val TYPE_VIDEO_BAR = "video_bar"
    const val TYPE_VIDEO_PROGRESS_BAR = "progress_bar"
    const val TYPE_VIDEO_DEFINITION = "definition"
    const val TYPE_VIDEO_SOUND = "sound"
    const val TYPE_COURSE_FRAME = "course_frame"
    const val TYPE_VOLUME_BUTTON = "volume_button"
    const val TYPE_VIDEO_SAME_WORK = "samework"
    const val TYPE_VIDEO_AUTO_PLAY = "auto_play"
    const val TYPE_VIDEO_FIRST_PLAY = "play"
    const val TYPE_VIDEO_REPLAY = "replay"

    const val TYPE_CROSS = "cross"
    const val TYPE_SLIDE_LEFT = "slide_left"
    const val TYPE_SLIDE_RIGHT = "slide_right"
    const val TYPE_SLIDE_UP = "slide_up"

    const val TYPE_PAY_DOWN = "pay_down"
    const val TYPE_FOLLOW_DOWN = "follow_down"
    const val TYPE_DOWNLOAD = "download"
    const val TYPE_VIEW_COMMENT = "view_comment"

    //视频类型
    const val CONTENT_TYPE_VIDEO = "video"
    /**
     * Chosen over CONTENT_TYPE_VIDEO whenever VideoCard.isBeatVideo() returns true.
     * circlePostEvent treats both values as video and writes the id under video_id.
     */
    const val CONTENT_TYPE_BEAT_VIDEO = "beatvideo"


    /**
     * Maps the hosting fragment to a feed position by type check. Branches are tried top to
     * bottom, so the first matching type wins. Any fragment not listed yields the empty string.
     */
    @JvmStatic
    fun getFeedType(fragment: Fragment): String {
        return when (fragment) {
            is BaseRecommendFragment, is NewFeedMainFragment -> POSITION_RECOMMEND
            is FindFragment, is CircleFeedListFragment -> POSITION_CIRCLE
            is FollowFragment -> POSITION_FOLLOW
            is HomeTabActivityFragment -> POSITION_HOME_TAB_ACTIVITY
            else -> ""
        }
    }

    /**
     * Maps a referer name to a feed position. page_find and the two tab_*_recommend referers count
     * as circle, tab_home_recommend as recommend and tab_home_follow as follow. Any other referer,
     * for example page_profile, returns the empty string.
     */
    @JvmStatic
    fun getFeedType(referer: String): String {
        if (TextUtils.equals(referer, "page_find")
                || TextUtils.equals(referer, "tab_tag_recommend")
                || TextUtils.equals(referer, "tab_topic_recommend")) {
            return POSITION_CIRCLE
        } else if (TextUtils.equals(referer, "tab_home_recommend")) {
            return POSITION_RECOMMEND
        } else if (TextUtils.equals(referer, "tab_home_follow")) {
            return POSITION_FOLLOW
        }
        return ""
    }


    /**

     * feed_recommend_click发送图文信息

     * @param type 点击类型
     * @param postCard 图文信息
     */
    @JvmStatic
    fun feedRecommendEventForPost(postCard: PostCard?, type: String, currentPage: String?) {
        // A null card or an empty post id sends nothing. Unlike the overload below, this one does
        // not require a request id.
        postCard ?: return
        if (postCard.post_id.isNullOrEmpty()) return
        // Only the first image id is reported. A null or empty image list gives an empty id, which
        // the builders then leave out.
        val imgId = if(postCard.images.isNullOrEmpty()) "" else postCard.images[0].img_id
        // Film posts go to feed_yt_click through feedFilmEvent instead of feed_recommend_click,
        // and currentPage is not carried on that path.
        if (postCard.isFilm) {
            feedFilmEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, imgId)
        } else {
            val contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
            // A null video id and a null enter-from keep those keys out of the payload.
            feedRecommendEvent(type, postCard.rqt_id, postCard.post_id, null, postCard.author_id, imgId, currentPage, contentType, null)
        }
    }


    fun feedRecommendEventForPost(postCard: PostCard?, type: String, currentPage: String?, filterId: String = "", filterName: String = "") {
        postCard ?: return
        // A null or empty request id stops the event here, before the post id is checked.
        if (postCard.rqt_id.isNullOrEmpty()) {
            return
        }
        if (postCard.post_id.isNullOrEmpty()) return
        val imgId = if(postCard.images.isNullOrEmpty()) "" else postCard.images[0].img_id
        if (postCard.isFilm) {
            feedFilmEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, imgId)
        } else {
            val contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
            // Filter id and name are passed by name, and feedRecommendEvent adds each only when it
            // is non-empty. Film posts still take the feedFilmEvent path, which carries no filter
            // fields.
            feedRecommendEvent(type, postCard.rqt_id, postCard.post_id, null, postCard.author_id, imgId, currentPage, contentType, null, filterId = filterId, filterName = filterName)
        }
    }

    /**
     * feed_follow_click发送图文信息
     *
     * @param postCard 图文信息
     */
    @JvmStatic
    fun feedFollowClickForPost(postCard: PostCard?, type: String, currentPage: String? = null, filterId: String = "", filterName: String = "") {
        // Only a null card is rejected. A card without a post id still produces a
        // feed_follow_click event, just without post_id.
        if (postCard != null) {
            val contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
            // Logged-out users are reported with user_unique_id "0", logged-in users with
            // AccountManager.userId.
            val userUniqueId = if (AccountManager.isLogin) AccountManager.userId else "0"
            feedFollowClick(contentType = contentType, type = type, currentPage = currentPage, userUniqueId = userUniqueId, authorId = postCard.author_id, postId = postCard.post_id, filterId = filterId, filterName = filterName)
        }
    }

    @JvmStatic
    fun feedFollowClickForVideo(videoCard: VideoCard?, type: String, currentPage: String? = null) {
        if (videoCard != null) {
            // The video id goes through feedFollowClick's postId parameter, so it is written under
            // post_id, not video_id.
            val videoType = if (videoCard.isBeatVideo()) CONTENT_TYPE_BEAT_VIDEO else CONTENT_TYPE_VIDEO
            val userUniqueId = if (AccountManager.isLogin) AccountManager.userId else "0"
            feedFollowClick(contentType = videoType, type = type, currentPage = currentPage, userUniqueId = userUniqueId, authorId = videoCard.authorId, postId = videoCard.vid)
        }
    }

    /**
     * feed_recommend_click发送视频信息
     *
     * @param videoCard 视频信息
     */
    fun feedRecommendEventForVideo(videoCard: VideoCard?, type: String, currentPage: String?,
                                   enterFrom: String?=null) {
        // Requires a non-blank request id. A missing author or site id becomes an empty author id,
        // which is then omitted. The null image id keeps img_id out.
        if (videoCard == null || videoCard.rqtId.isNullOrBlank() ) return
        val contentType = if (videoCard.isBeatVideo()) CONTENT_TYPE_BEAT_VIDEO else CONTENT_TYPE_VIDEO
        feedRecommendEvent(type, videoCard.rqtId, null, videoCard.vid, videoCard.author?.siteId?.toString() ?: "", null,
                currentPage, contentType, enterFrom)
    }

    /**
     * @param position null 为非必要字段 不传
     */
    fun feedRecommendBannerEvent(bannerUrl: String, type: String, position: Int? = 0, pageName: String? = "") {
        // position defaults to 0, so banner is written as 0 unless the caller passes null. A null
        // or empty pageName omits current_page. After a caught JSONException the partial object is
        // still logged.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("content_type", "banner")
            jsonObject.put("banner_url", bannerUrl)
            if (!pageName.isNullOrEmpty()) {
                jsonObject.put("current_page", pageName)
            }
            jsonObject.put("type", type)
            position?.let {
                jsonObject.put("banner", it)
            }


        } catch (e: JSONException) {
        }
        logV3("feed_recommend_click", jsonObject)

    }

    @JvmStatic
    fun circleFeedRecommendEventForVideo(videoCard: VideoCard, type: String, pageName: String?) {
        // Forwards to circleBeatVideoEvent, which labels the event beatvideo whatever isBeatVideo
        // returns. The author site id and circle tag id are converted with toString on their
        // nullable values.
        circleBeatVideoEvent(type, videoCard.vid, (videoCard.author?.siteId).toString(),
                pageName, videoCard.circleTag?.tagId.toString(), videoCard.rqtId)
    }

    /**
     * circle_recommend_click发送图文信息
     *
     * @param postCard 图文信息
     */
    @JvmStatic
    fun circleRecommendEvent(postCard: PostCard?, type: String, currentPage: String? = null) {
        // A null card or an empty post id sends nothing. Films go to feed_yt_click; every other
        // post goes to circle_recommend_click.
        if (postCard == null) return
        if (postCard.post_id.isNullOrEmpty()) return
        val imgId = if (postCard.images.isNullOrEmpty()) "" else postCard.images[0].img_id
        if (postCard.isFilm) {
            feedFilmEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, imgId)
        } else {
            val contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
            // A post without a to-top tag reports an empty topic id, because circlePostEvent
            // writes topic_id unconditionally.
            circlePostEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, if (postCard.toTopTag == null) "" else postCard.toTopTag!!.tag_id, imgId, contentType = contentType, currentPage = currentPage)
        }
    }

    /**
     * product_comparison_click发送图文信息
     *
     * @param postCard 图文信息
     */
    @JvmStatic
    fun productComparsionRecommendEvent(postCard: PostCard?, type: String, currentPage: String? = null) {
        if (postCard == null) return
        if (postCard.post_id.isNullOrEmpty()) return
        val imgId = if (postCard.images.isNullOrEmpty()) "" else postCard.images[0].img_id

        // Duration 0 is outside the 1000..300000 window, so no duration key is written for this
        // click.
        productComparisonPostEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, imgId, 0, currentPage)

    }

    /**
     * feed_recommend_click发送图文停留时间

     * @param type 点击类型
     * @param postCard 图文信息
     */
    fun feedRecommendDurationForPost(postCard: PostCard?, type: String, duration: Int, currentPage: String?) {
        // Unlike feedRecommendEventForPost, there is no post id check and film posts are not split
        // off. Every non-null card goes to feed_recommend_click as photo or text. Duration is kept
        // only from 1000 to 300000 inclusive: 800 or 400000 logs the event without it.
        postCard?.let {
            val imgId = if(it.images.isNullOrEmpty()) "" else it.images[0].img_id
            val contentType = if (it.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
            feedRecommendEvent(type, it.rqt_id, it.post_id, null, it.author_id, imgId, currentPage, contentType, null, duration)
        }
    }



    /**
     * feed_recommend_click发送视频信息
     *
     * @param videoCard 视频信息
     */
    fun feedRecommendDurationForVideo(videoCard: VideoCard?, type: String, duration: Int, currentPage: String?) {
        videoCard?.let {
            val contentType = if (it.isBeatVideo()) CONTENT_TYPE_BEAT_VIDEO else CONTENT_TYPE_VIDEO
            // The empty image id keeps img_id out. No request id is required here, and a blank one
            // is simply dropped by the builder.
            feedRecommendEvent(type, it.rqtId, null, it.vid, it.author?.siteId?.toString()
                    ?: "", "", currentPage, contentType, null, duration)
        }
    }

    /**
     * feed_recommend_click发送课程相关事件
     *
     * @param type 点击类型
     * @param courseGroup 课程信息
     * @param currentPage 当前页面
     * @param duration 可选参数，停留时间
     */
    fun feedRecommendForCourse(courseGroup: CourseGroup?, type: String, currentPage: String?, duration: Int = 0) {
        courseGroup?.let {
            // The course group id travels in the video id slot, so it appears under video_id. The
            // empty request and post ids are dropped, and index -1 keeps index out.
            feedRecommendEvent(type, "", "", it.groupId, it.site?.siteId?.toString() ?: "",
                    "", currentPage, CONTENT_TYPE_COURSE, null, duration, index = -1)
        }
    }

    fun feedRecommendForEvent(event: EventModel?, type: String, currentPage: String?,
                              enterFrom: String?, duration: Int = 0, index: Int = -1) {
        // A null event gives an empty tag id. The tag id rides in the postId slot, so it lands
        // under post_id and is omitted when empty. The event is logged even for a null model, with
        // only type, content_type competition and any page, source, duration and index.
        val tagId = event?.tagId ?: ""
        feedRecommendEvent(type, "", tagId, "", "", "",
                currentPage, CONTENT_TYPE_COMPETITION, enterFrom, duration, index)
    }

    fun feedRecommendForLeaderBoard(currentPage: String, type: String) {
        // Only type, content_type leaderboard and a non-blank current_page reach the payload. The
        // empty ids, the empty enter-from, duration 0 and index -1 all fall out.
        feedRecommendEvent(type, "", "", "", "", ""
                , currentPage, CONTENT_TYPE_LEADERBOARD, "",
                0, -1)
    }

    /**
     * circle_recommend_click发送图文停留时间
     *
     * @param type 点击类型
     * @param postCard 图文信息
     * @param duration 停留时间
     * @param currentPage 当前页面
     */
    fun circleRecommendDurationEvent(postCard: PostCard?, type: String, duration: Int, currentPage: String? = null) {
        if (postCard == null) return
        val imgId = if (postCard.images.isNullOrEmpty()) "" else postCard.images[0].img_id
        val contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST
        circlePostEvent(type, postCard.rqt_id, postCard.post_id, postCard.author_id, if (postCard.toTopTag == null) "" else postCard.toTopTag!!.tag_id, imgId, duration, contentType = contentType, currentPage = currentPage)
    }

    fun feedContentBtnClickAction(contentId: String, currentPage: String, enterFrom: String,
                                  clickPosition: String = "") {
        // clickPosition defaults to empty, and feedContentBtnEvent still writes it as an empty
        // feed_click_position.
        feedContentBtnEvent(contentId, currentPage, enterFrom, clickPosition)
    }

    fun postRecommendPostUserAction(postCard: PostCard?, type: String = "") {
        // Requires a non-empty request id, even though the request id itself is not sent.
        if (postCard == null || postCard.rqt_id.isNullOrEmpty()) return
        val param = ArrayMap<String, String?>()
        // A music model with a positive musicId marks the post as film. A null model, or an id of
        // zero or less, gives post.
        param["content_type"] = if (postCard.musicModel.let { it != null && it.musicId > 0 }) "film" else "post"
        param["content_id"] = postCard.post_id
        // site may be null, so the map can hold a null author_id value.
        param["author_id"] = postCard.site?.site_id
        if (type.isNotEmpty()) {
            param["type"] = type
        }
        // Unlike the logV3 methods, this sends an HTTP POST to the user-action URL with the map as
        // its parameters. The success callback ignores the reply, and no failure callback is
        // overridden here.
        HttpAgent.post(Urls.TC_POSE_RECOMMEND_USER_ACTION, param,
                object : SimpleStringResponseHandler() {
                    override fun success(data: String?) {

                    }
                }
        )
    }

    fun postRecommendUserVideoAction(videoCard: VideoCard?) {
        // A null card sends nothing. There is no request id check and no type field, unlike the
        // post variant above.
        videoCard?.let { videoCard ->
            val param = ArrayMap<String, String?>()
            param["content_type"] = CONTENT_TYPE_VIDEO
            param["content_id"] = videoCard.vid
            param["author_id"] = videoCard.author?.siteId.toString()
            HttpAgent.post(Urls.TC_POSE_RECOMMEND_USER_ACTION, param,
                    object : SimpleStringResponseHandler() {
                        override fun success(data: String?) {

                        }
                    }
            )
        }
    }

    /**
     * 圈子里关注的话题事件 发送参数 话题id、事件类型、关注or未关注
     */
    fun feedRecommendCircleAreaClick(topicId: String, currentPage: String, type: String) {
        // Same payload as feedMyCircleAreaClick below; only the event name differs.
        feedCircleAreaClickEvent("feed_recommend_circle_area_click", topicId, currentPage, type)
    }

    /**
     * 我的圈子区域点击事件 发送参数 话题id
     */
    fun feedMyCircleAreaClick(topicId: String, currentPage: String, type: String) {
        feedCircleAreaClickEvent("feed_my_circle_area_click", topicId, currentPage, type)
    }

    /**
     * Writes only type and content_type, both unconditionally, as feed_recommend_click.
     */
    fun feedRecommendHotComment(type: String, contentType: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("content_type", contentType)
        } catch (e: JSONException) {

        }
        logV3("feed_recommend_click", jsonObject)
    }


    /**
     * Always reports content type photo and type click_filter. The three arguments are written as
     * given, even when empty.
     */
    fun feedRecommendFilterInfoClick(filterId: String, filterName: String, currentPage: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("content_type", CONTENT_TYPE_POST)
            jsonObject.put("type", "click_filter")
            jsonObject.put("filter_id", filterId)
            jsonObject.put("filter_name", filterName)
            jsonObject.put("current_page", currentPage)

        } catch (e: JSONException) {

        }
        logV3("feed_recommend_click", jsonObject)

    }

    /**
     * Builds feed_yt_click. type, rqt_id and post_id are always put; author_id only when
     * non-empty; img_id only when not blank.
     */
    private fun feedFilmEvent(type: String, rqtId: String, postId: String, authorId: String?,
                              firstImageId: String?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("rqt_id", rqtId)
            jsonObject.put("post_id", postId)
            if (!authorId.isNullOrEmpty()) {
                jsonObject.put("author_id", authorId)
            }
            if (!firstImageId.isNullOrBlank()) {
                jsonObject.put("img_id", firstImageId)
            }
        } catch (e: JSONException) {

        }
        logV3("feed_yt_click", jsonObject)
    }

    /**
     * All four keys are written as given, so empty strings appear in the payload rather than being
     * skipped.
     */
    private fun feedContentBtnEvent(contentId: String, currentPage: String, enterFrom: String,
                                    clickPosition: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("content_id", contentId)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("feed_click_position", clickPosition)
        } catch (e: JSONException) {

        }
        logV3("feed_content_btn_click", jsonObject)
    }

    /**
     * 圈子区域点击事件，methodName 为上报的事件名
     */
    private fun feedCircleAreaClickEvent(methodName: String, topicId: String, currentPage: String, type: String) {
        // methodName becomes the logged event name. topic_id is omitted for an empty topic, while
        // current_page and type are always written.
        val jsonObject = JSONObject()
        try {
            if (topicId.isNotEmpty()) {
                jsonObject.put("topic_id", topicId)
            }
            jsonObject.put("current_page", currentPage)
            jsonObject.put("type", type)
        } catch (e: JSONException) {

        }
        logV3(methodName, jsonObject)
    }

    fun feedRecommendHashTag(authorID: String?, postID: String?, videoID: String?,
                             type: String, contentType: String, eventId: String,
                             currentPage: String?) {
        // type, content_type and event_id are always written. current_page is skipped when null or
        // empty, but the three ids are skipped when null or blank, so an id of spaces is dropped
        // while a page of spaces is kept.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("content_type", contentType)
            jsonObject.put("event_id", eventId)
            if (!currentPage.isNullOrEmpty()) {
                jsonObject.put("current_page", currentPage)
            }
            if (!authorID.isNullOrBlank()) {
                jsonObject.put("author_id", authorID)
            }
            if (!postID.isNullOrBlank()) {
                jsonObject.put("post_id", postID)
            }
            if (!videoID.isNullOrBlank()) {
                jsonObject.put("video_id", videoID)
            }
        } catch (e: JSONException) {

        }
        logV3("feed_recommend_click", jsonObject)
    }

    /**
     * feed_recommend_click发送图文信息
     *
     * @param type 点击类型
     * @param rqtId 秒推标识
     * @param postId 图文Id
     * @param authorId 作者Id
     * @param firstImageId 图文第一张图片的id
     */
    fun feedRecommendEvent(type: String, rqtId: String?,
                           postId: String?, videoId: String?, authorId: String?,
                           firstImageId: String?, currentPage: String?,
                           contentType: String, enterFrom: String?, duration: Int = 0,
                           index: Int = -1, filterId: String = "", filterName: String = "") {
        // Central builder for feed_recommend_click, used by the post, video, course, event and
        // leaderboard helpers above. Only type and content_type are always present.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            // Blank checks drop whitespace-only ids along with null and empty ones.
            if (!rqtId.isNullOrBlank()) {
                jsonObject.put("rqt_id", rqtId)
            }
            if (!postId.isNullOrBlank()) {
                jsonObject.put("post_id", postId)
            }
            if (!videoId.isNullOrBlank()) {
                jsonObject.put("video_id", videoId)
            }
            jsonObject.put("content_type", contentType)
            if (!currentPage.isNullOrBlank()) {
                jsonObject.put("current_page", currentPage)
            }
            if (!enterFrom.isNullOrBlank()) {
                jsonObject.put("enter_from", enterFrom)
            }

            if (!authorId.isNullOrBlank()) {
                jsonObject.put("author_id", authorId)
            }

            if(!firstImageId.isNullOrBlank()) {
                jsonObject.put("img_id", firstImageId)
            }
            // Duration must lie within 1000..300000 inclusive. 1000 and 300000 are written; 999
            // and the default 0 are not.
            if (1000 <= duration && 300000 >= duration) {
                jsonObject.put("duration", duration)
            }
            // The default -1 means no index. 0 or more is written as a string, so 3 becomes "3".
            if(index >= 0) {
                jsonObject.put("index", index.toString())
            }
            // The filter fields use isNotEmpty, so unlike the ids, a value made of spaces is kept.
            if (filterId.isNotEmpty()) {
                jsonObject.put("filter_id", filterId)
            }

            if (filterName.isNotEmpty()) {
                jsonObject.put("filter_name", filterName)
            }

        } catch (e: JSONException) {

        }
        // Runs even after a caught JSONException, logging whatever keys were added before it.
        logV3("feed_recommend_click", jsonObject)

    }

    /**
     * Every key is optional and written only when non-null and non-empty. The catch takes any
     * Throwable, and the event is still logged as feed_follow_click with the keys added so far.
     */
    private fun feedFollowClick(contentType: String? = "", type: String? = "", currentPage: String? = "",
                        userUniqueId: String? = "", authorId: String?="", postId: String? = "", filterId: String? = "", filterName: String? = "") {
        val jsonObject = JSONObject()
        try {
            if (!contentType.isNullOrEmpty()) {
                jsonObject.put("content_type", contentType)
            }

            if (!type.isNullOrEmpty()) {
                jsonObject.put("type", type)
            }

            if (!currentPage.isNullOrEmpty()) {
                jsonObject.put("current_page", currentPage)
            }

            if (!userUniqueId.isNullOrEmpty()) {
                jsonObject.put("user_unique_id", userUniqueId)
            }
            if (!authorId.isNullOrEmpty()) {
                jsonObject.put("author_id", authorId)
            }

            if (!postId.isNullOrEmpty()) {
                jsonObject.put("post_id", postId)
            }

            if (!filterId.isNullOrEmpty()) {
                jsonObject.put("filter_id", filterId)
            }

            if (!filterName.isNullOrEmpty()) {
                jsonObject.put("filter_name", filterName)
            }

        } catch (e: Throwable) {

        }
        logV3("feed_follow_click", jsonObject)
    }

    /**
     * 发送圈子相关的事件
     *
     * @param type 点击类型
     * @param rqtId 秒推标识
     * @param postId 图文Id
     * @param topicId 话题Id
     * @param authorId 作者Id
     * @param firstImageId 图文第一张图片的id
     */
    fun circlePostEvent(type: String, rqtId: String?,
                        postId: String, authorId: String?,
                        topicId: String,
                        firstImageId: String?, duration: Int = 0,
                        contentType: String? = null, currentPage: String? = null) {
        // Builds circle_recommend_click. rqt_id is skipped when null or empty; author_id and
        // img_id are skipped when null or blank.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            if (!rqtId.isNullOrEmpty()) {
                jsonObject.put("rqt_id", rqtId)
            }
            if (!authorId.isNullOrBlank()) {
                jsonObject.put("author_id", authorId)
            }
            if (!firstImageId.isNullOrBlank()) {
                jsonObject.put("img_id", firstImageId)
            }
            // Same inclusive 1000..300000 window as feedRecommendEvent.
            if (1000 <= duration && 300000 >= duration) {
                jsonObject.put("duration", duration)
            }

            // contentType decides the id key. For video or beatvideo, postId is written as
            // video_id, so contentType video with id 42 gives video_id 42. Any other non-empty
            // type writes post_id. A null or empty type writes post_id with no content_type.
            if (!contentType.isNullOrEmpty()) {
                if (contentType == CONTENT_TYPE_BEAT_VIDEO || contentType == CONTENT_TYPE_VIDEO) {
                    jsonObject.put("content_type", contentType)
                    jsonObject.put("video_id", postId)
                } else {
                    jsonObject.put("content_type", contentType)
                    jsonObject.put("post_id", postId)
                }
            } else {
                jsonObject.put("post_id", postId)
            }
            // current_page is attempted only when contentType is non-empty. A null currentPage
            // makes JSONObject.put remove the key rather than store null.
            if (!contentType.isNullOrEmpty()) {
                jsonObject.put("current_page", currentPage)
            }
            // topic_id is always written, even when it is empty.
            jsonObject.put("topic_id", topicId)
        } catch (e: JSONException) {

        }
        logV3("circle_recommend_click", jsonObject)
    }

    /**
     * 发送对比post相关的事件
     *
     * @param type 点击类型
     * @param rqtId 秒推标识
     * @param postId 图文Id
     * @param firstImageId 图文第一张图片的id
     * @param authorId 作者Id
     *
     */
    fun productComparisonPostEvent(type: String, rqtId: String?,
                                           postId: String,
                                           authorId: String?,
                                           firstImageId: String?, duration: Int = 0,
                                           currentPage: String? = null) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            if (!rqtId.isNullOrEmpty()) {
                jsonObject.put("rqt_id", rqtId)
            }
            if (!authorId.isNullOrBlank()) {
                jsonObject.put("author_id", authorId)
            }
            if (!firstImageId.isNullOrBlank()) {
                jsonObject.put("img_id", firstImageId)
            }
            if (1000 <= duration && 300000 >= duration) {
                jsonObject.put("duration", duration)
            }


            // Content type is fixed to photo and post_id is always written. A null currentPage
            // makes put remove current_page.
            jsonObject.put("content_type", CONTENT_TYPE_POST)
            jsonObject.put("post_id", postId)

            jsonObject.put("current_page", currentPage)


        } catch (e: JSONException) {

        }
        logV3("product_comparison_click", jsonObject)
    }

    /**
     * 秒推视频，圈子入口
     *
     * @param type 点击类型
     * @param videoId 视频Id
     * @param authorId 作者Id
     */
    fun circleBeatVideoEvent(type: String, videoId: String, authorId: String?, currentPage: String?,
                             topicId: String, rqtId: String? = null, duration: Int? = null) {
        // content_type is fixed to beatvideo, and current_page is put directly, so a null page
        // leaves it out. Duration has no range check here: any non-null value, including 0, is
        // written, unlike the 1000..300000 window used by the other builders.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            if (!rqtId.isNullOrEmpty()) {
                jsonObject.put("rqt_id", rqtId)
            }
            jsonObject.put("video_id", videoId)
            if (!authorId.isNullOrBlank()) {
                jsonObject.put("author_id", authorId)
            }
            jsonObject.put("current_page", currentPage)
            jsonObject.put("content_type", CONTENT_TYPE_BEAT_VIDEO)
            jsonObject.put("topic_id", topicId)
            if (duration != null) {
                jsonObject.put("duration", duration)
            }

        } catch (e: JSONException) {

        }
        logV3("circle_recommend_click", jsonObject)

    }

    /**
     * Same fields and rules as feedRecommendBannerEvent, logged as tab_recommend_click instead.
     */
    fun tabRecommendBannerEvent(bannerUrl: String, type: String, position: Int? = 0, pageName: String? = "") {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("content_type", "banner")
            jsonObject.put("banner_url", bannerUrl)
            if (!pageName.isNullOrEmpty()) {
                jsonObject.put("current_page", pageName)
            }
            jsonObject.put("type", type)
            position?.let {
                jsonObject.put("banner", it)
            }


        } catch (e: JSONException) {
        }
        logV3("tab_recommend_click", jsonObject)

    }

    fun tabRecommendClick(pageName: String? = null, positionType: String? = null,
                          post: PostCard? = null, video: VideoCard? = null,
                          homeTabModel: HomeTabModel? = null, wallpaperTagModel: WallpaperTagModel? = null, videoTabModel: VideoTabModel? = null, duration: Int = 0) {
        // Without a home tab model nothing is logged, whatever post or video is given.
        homeTabModel ?: return
        // A wallpaper tag's name wins over the video tab's name for sub_tab_name. sub_tab_id comes
        // only from the wallpaper tag, so a video tab alone gives a name but no id.
        val rankingName = if (wallpaperTagModel != null) wallpaperTagModel.tagName else videoTabModel?.name

        // Post and video are handled independently. Passing both logs two tab_recommend_click
        // events; passing neither logs none.
        post?.let { postCard ->
            tabRecommendClick(
                    rqtId = postCard.rqt_id,
                    postId = postCard.post_id,
                    contentType = if (postCard.isPostText) CONTENT_TYPE_TEXT else CONTENT_TYPE_POST,
                    authorId = postCard.author_id,
                    imageId = postCard.title_image?.imageId,
                    tabName = homeTabModel.name,
                    tabId = if (homeTabModel.entry.id.isBlank()) null else homeTabModel.entry.id,
                    subTabName = rankingName,
                    subTabId = wallpaperTagModel?.tagId?.toString(),
                    positionType = positionType,
                    currentPage = pageName,
                    duration = duration
            )
        }

        // As on the post path, a blank entry id becomes null so tab_id is left out. The video path
        // sends no image id.
        video?.let { videoEntity ->
            tabRecommendClick(
                    rqtId = videoEntity.rqtId,
                    videoId = videoEntity.vid,
                    contentType = if (videoEntity.isBeatVideo()) CONTENT_TYPE_BEAT_VIDEO else CONTENT_TYPE_VIDEO,
                    authorId = videoEntity.author?.siteId?.toString(),
                    tabName = homeTabModel.name,
                    tabId = if (homeTabModel.entry.id.isBlank()) null else homeTabModel.entry.id,
                    subTabName = rankingName,
                    subTabId = wallpaperTagModel?.tagId?.toString(),
                    positionType = positionType,
                    currentPage = pageName,
                    duration = duration
            )
        }

    }

    private fun tabRecommendClick(
            rqtId: String? = null,
            postId: String? = null,
            videoId: String? = null,
            contentType: String? = null,
            authorId: String? = null,
            imageId: String? = null,
            currentPage: String? = null,
            tabName: String? = null,
            tabId: String? = null,
            subTabName: String? = null,
            subTabId: String? = null,
            positionType: String? = null,
            duration: Int = 0
    ) {
        // A non-zero duration outside 1000..300000 cancels the whole event, not just the key. For
        // example, 500 logs nothing, 0 logs without duration, and 2000 logs with duration 2000.
        if (duration != 0 && (1000 > duration || 300000 < duration)) {
            return
        }
        val jsonObject = JSONObject()
        try {
            // Keys here are checked only for null, so empty strings are still written.
            if (rqtId != null) {
                jsonObject.put("rqt_id", rqtId)
            }
            if (postId != null) {
                jsonObject.put("post_id", postId)
            }
            if (videoId != null) {
                jsonObject.put("video_id", videoId)
            }
            if (contentType != null) {
                jsonObject.put("content_type", contentType)
            }
            if (authorId != null) {
                jsonObject.put("author_id", authorId)
            }
            if (imageId != null) {
                jsonObject.put("img_id", imageId)
            }
            if (currentPage != null) {
                jsonObject.put("current_page", currentPage)
            }
            if (tabName != null) {
                jsonObject.put("tab_name", tabName)
            }
            if (tabId != null) {
                jsonObject.put("tab_id", tabId)
            }
            if (subTabName != null) {
                jsonObject.put("sub_tab_name", subTabName)
            }
            if (subTabId != null) {
                jsonObject.put("sub_tab_id", subTabId)
            }
            // positionType is written under the key type.
            if (positionType != null) {
                jsonObject.put("type", positionType)
            }
            if (1000 <= duration && 300000 >= duration) {
                jsonObject.put("duration", duration)
            }

        } catch (e: JSONException) {

        }
        logV3("tab_recommend_click", jsonObject)
    }


    fun tabActivityClickCheckEventMore(type: String, currentPage: String,
                                       enterFrom: String, eventId: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("event_id", eventId)
            // content_type is fixed to more_activity_btn. user_id is added only when
            // AccountManager reports a logged-in account.
            jsonObject.put("content_type", "more_activity_btn")
            if (AccountManager.instance().isLogin) {
                jsonObject.put("user_id", AccountManager.instance().userId)
            }
        } catch (e: JSONException) {
        }
        logV3("tab_activity_click", jsonObject)

    }

    /**
     * current_page, type and enter_from are always written. event_id and content_type come from
     * the model's tag id and event type, and are skipped when null or empty. user_id is skipped
     * only when null.
     */
    fun tabActivityClick(pageName: String, enterFrom: String, positionType: String, eventModel: EventModel? = null, userId: String? = null) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("current_page", pageName)
            jsonObject.put("type", positionType)
            if (userId != null) {
                jsonObject.put("user_id", userId)
            }
            jsonObject.put("enter_from", enterFrom)
            eventModel?.tagId?.let {
                if (it.isNotEmpty()) jsonObject.put("event_id", it)
            }
            eventModel?.eventType?.let {
                if (it.isNotEmpty()) jsonObject.put("content_type", it)
            }

        } catch (e: JSONException) {
        }
        logV3("tab_activity_click", jsonObject)
    }

    /**
     * Every field is optional and skipped when null or empty. eventType goes under content_type,
     * as in the overload above.
     */
    fun tabActivityClick(pageName: String?, enterFrom: String?, positionType: String?,
                         eventId: String? = "", eventType: String? = "", userId: String? = null) {
        val jsonObject = JSONObject()
        try {
            if (!pageName.isNullOrEmpty())
                jsonObject.put("current_page", pageName)
            if (!positionType.isNullOrEmpty())
                jsonObject.put("type", positionType)
            if (!userId.isNullOrEmpty())
                jsonObject.put("user_id", userId)
            if (!enterFrom.isNullOrEmpty())
                jsonObject.put("enter_from", enterFrom)
            if (!eventId.isNullOrEmpty())
                jsonObject.put("event_id", eventId)
            if (!eventType.isNullOrEmpty())
                jsonObject.put("content_type", eventType)

        } catch (e: JSONException) {
        }
        logV3("tab_activity_click", jsonObject)
    }

    fun tabActivityClickAtContributionTaskDetail(type: String, currentPage: String, enterFrom: String,
                                                 contentType: String, eventId: String, userId: String, isNominated: Boolean) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("content_type", contentType)
            jsonObject.put("event_id", eventId)
            // user_id is skipped when empty; all other fields are written as given.
            if (userId.isNotEmpty()) jsonObject.put("user_id", userId)
            // isNominated is reported as is_reward with Y or N.
            jsonObject.put("is_reward", if (isNominated) "Y" else "N")
        } catch (e: JSONException) {
        }
        logV3("tab_activity_click", jsonObject)
    }

    fun courseRecommendClick(type: String? = null, currentPage: String? = null, currentType: String? = null,
                             authorId: String? = null, videoId: String? = null, enterFrom: String? = null, tabName: String? = null,
                             themeName: String? = null, difficulty: String? = null, isFree: String? = null, collectionName: String? = null) {
        //course_recommend_click
        val jsonObject = JSONObject()
        // Each argument is optional and written only when non-null, so empty strings are kept.
        // isFree is written under the key isFree. Any Throwable while building is swallowed, and
        // the partial object is still logged as course_recommend_click.
        try {
            if (type != null) {
                jsonObject.put("type", type)
            }
            if (currentPage != null) {
                jsonObject.put("current_page", currentPage)
            }
            if (currentType != null) {
                jsonObject.put("current_type", currentType)
            }
            if (authorId != null) {
                jsonObject.put("author_id", authorId)
            }
            if (videoId != null) {
                jsonObject.put("video_id", videoId)
            }
            if (enterFrom != null) {
                jsonObject.put("enter_from", enterFrom)
            }
            if (tabName != null) {
                jsonObject.put("tab_name", tabName)
            }
            if (themeName != null) {
                jsonObject.put("theme_name", themeName)
            }
            if (difficulty != null) {
                jsonObject.put("difficulty", difficulty)
            }
            if (isFree != null) {
                jsonObject.put("isFree", isFree)
            }
            if (collectionName != null) {
                jsonObject.put("collection_name", collectionName)
            }
        } catch (t: Throwable) {
        }
        logV3("course_recommend_click", jsonObject)
    }
}
