/*
 * Builds analytics payloads for the paid-course feature and sends them through LogFacade.logV3
 * under four event names: feed_pay_course_video, feed_pay_course_photo, detail_pay_course_video
 * and pay_course_click. The public entry points choose constants and read page info from
 * PageLifecycle.toPageRefer(), then hand off to the builder functions further down. Those builders
 * put fields into a fresh JSONObject, skipping most optional ones when null or empty, ignore any
 * JSONException, and log whatever params were built. A null page refer or name becomes an empty
 * string. No state is kept between calls.
 */
package com.ss.android.evvidex.paidCourse

import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toPageRefer
import org.json.JSONException
import org.json.JSONObject
import platform.http.PageLifecycle

/**
 * 付费课程log
 */
object PaidCourseLogFacade {

    // 点击位置
    const val POSITION_HEAD_BANNER = "head_banner"          //顶部banner //pay_course_click
    const val POSITION_SINGLE_BANNER = "single_banner"      //单独banner //pay_course_click
    const val POSITION_TEACHER_DETAIL = "look_teacher"      //老师介绍 //pay_course_click
    const val POSITION_TEACHER_CHANGE = "change_teacher"    //点击换一组 //pay_course_click
    const val POSITION_CATEGORY_MORE = "category_more"      //点击更多 //pay_course_click
    /**
     * courseTabClickCourseAction sends this fixed text as category_name, not as position.
     */
    const val COURSE_TYPE_MORE = "更多课程"                  //更多课程 //pay_course_click

    /**
     * These two reasons are chosen only by whether siteName is empty: an empty name gives
     * student_work, and any other name gives teacher_work.
     */
    const val RECOMMEND_REASON_TEACHER_WORK = "teacher_work"  //摄影师作品
    const val RECOMMEND_REASON_STUDENT_WORK = "student_work"  //学员作品

    const val CLICK_COURSE_CARD = "course_card"
    const val CLICK_CIRCLE_BUTTON = "circle_button"
    const val CLICK_ALL = "all"

    /**
     * These values fill the click field of detail_pay_course_video through detailPaidCourseAction.
     */
    const val CLICK_COURSE_FRAME = "course_frame"           //课程框点击      //detail_pay_course_video
    const val CLICK_WATCHING_GUIDE = "watching_guide"       //观看时引导        //detail_pay_course_video
    const val CLICK_ENDING_GUIDE = "ending_guide"           //播放视频结束时引导   //detail_pay_course_video
    const val CLICK_ENTER_ALL_COURSE = "enter_all_course"   //查看更多课程 //detail_pay_course_video


    const val CLICK_VIDEO_BAR = "video_bar"
    const val CLICK_GUIDE = "guide"

    //付费课程详情视频点击
    const val CLICK_VOLUME_BUTTON = "volume_button"
    const val CLICK_VIDEO_PLAYER = "video_player"       //播放区域
    const val CLICK_WHITE_AREA = "white_area"           //播放区白色部分

    /**
     * These are values for the type field of feed_pay_course_video: show marks an exposure, and
     * feed_staytime goes with a duration.
     */
    const val TYPE_SHOW = "show"
    const val TYPE_FEED_STAY_TIME = "feed_staytime"


    //付费课程视频点击
    fun feedCourseVideoAction(clickPosition: String, videoTitle: String?, courseId: String) {
        // A null title becomes "", which the builder then drops, so the event has no video_title
        // key at all rather than an empty one.
        PaidCourseLogFacade.feedPaidCourseVideoAction(
            courseId = courseId,
            click = clickPosition,
            videoTitle = videoTitle ?: ""
        )
    }

    //付费课程视频曝光
    fun feedCourseVideoShow(videoTitle: String?, courseId: String) {
        PaidCourseLogFacade.feedPaidCourseVideoAction(
            courseId = courseId,
            type = TYPE_SHOW,
            videoTitle = videoTitle ?: ""
        )
    }

    //付费课程视频停留时长
    fun courseVideoFeedStayTime(duration: Int, videoTitle: String?, courseId: String) {
        // The duration is passed on unchanged. Zero is still logged, because the builder skips
        // only a null duration.
        PaidCourseLogFacade.feedPaidCourseVideoAction(
            courseId = courseId,
            type = TYPE_FEED_STAY_TIME,
            duration = duration,
            videoTitle = videoTitle ?: ""
        )
    }

    // 出售链接点击事件
    fun feedPaidCourseSaleAction(click: String, index: Int? = null) {
        // No course_id, type or title is given, so this event carries only click and, when
        // non-null, index.
        PaidCourseLogFacade.feedPaidCourseVideoAction(
            click = click,
            index = index
        )
    }

    //付费课程基础数据曝光
    fun feedPaidCoursePhotoShow(postId: String,courseId: String,siteName: String) {
        // Example: a siteName of "" gives recommend_reason student_work. Unlike the video builder,
        // post_id and course_id are written even when empty.
        feedPaidCoursePhotoAction(postId, courseId, if (siteName.isEmpty()) RECOMMEND_REASON_STUDENT_WORK else RECOMMEND_REASON_TEACHER_WORK, type = TYPE_SHOW)
    }

    //付费课程归因点击
    fun feedPaidCoursePhotoClickAction(postId: String,courseId: String,siteName: String,click: String) {
        feedPaidCoursePhotoAction(postId, courseId, if (siteName.isEmpty()) RECOMMEND_REASON_STUDENT_WORK else RECOMMEND_REASON_TEACHER_WORK, click = click)
    }

    //付费课程详情查看全部课程点击
    fun detailPaidCourseMoreAction(lifecycle: PageLifecycle) {
        // If toPageRefer() or its pageName is null, current_page is sent as "", and
        // detailPaidCourseAction still writes it.
        detailPaidCourseAction(CLICK_ENTER_ALL_COURSE, lifecycle.toPageRefer()?.pageName?:"")
    }

    //付费课程详情视频点击
    fun detailPaidCoursePlayAreaAction(lifecycle: PageLifecycle) {
        detailPaidCourseAction(CLICK_VIDEO_PLAYER, lifecycle.toPageRefer()?.pageName?:"")
    }

    //付费课程详情课程框点击
    fun detailPaidCourseBannerAction(lifecycle: PageLifecycle) {
        detailPaidCourseAction(CLICK_COURSE_FRAME, lifecycle.toPageRefer()?.pageName?:"")
    }

    //付费课程详情结束时引导点击
    fun detailPaidCourseEndingGuideAction(lifecycle: PageLifecycle) {
        detailPaidCourseAction(CLICK_ENDING_GUIDE, lifecycle.toPageRefer()?.pageName?:"")
    }

    //付费课程详情观看时引导点击
    fun detailPaidCourseWatchingGuideAction(lifecycle: PageLifecycle) {
        detailPaidCourseAction(CLICK_WATCHING_GUIDE, lifecycle.toPageRefer()?.pageName?:"")
    }

    // 课程tab页点击
    fun courseTabClickHeadBannerAction(lifecycle: PageLifecycle, courseId: String) {
        // toPageRefer() is called twice, once for pageRefer and once for pageName. enter_from and
        // current_page are always written, even as empty strings.
        payCourseClick(POSITION_HEAD_BANNER, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", courseId = courseId)
    }

    // 课程tab页点击
    fun courseTabClickSingleBannerAction(lifecycle: PageLifecycle, courseId: String) {
        payCourseClick(POSITION_SINGLE_BANNER, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", courseId = courseId)
    }

    // 课程tab页点击
    fun courseTabClickOptionAction(lifecycle: PageLifecycle, position: String) {
        payCourseClick(position, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"")
    }

    // 课程tab页点击
    fun courseTabClickTeacherAction(lifecycle: PageLifecycle, authorId: String) {
        payCourseClick(POSITION_TEACHER_DETAIL, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", authorId = authorId)
    }

    // 课程tab页点击
    fun courseTabClickTeacherRefreshAction(lifecycle: PageLifecycle) {
        payCourseClick(POSITION_TEACHER_CHANGE, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"")
    }

    // 课程tab页点击
    fun courseTabClickCategoryCourseAction(lifecycle: PageLifecycle, courseId: String, categoryName: String) {
        // The empty position is dropped by payCourseClick, so this click is told apart only by its
        // course_id and category_name.
        payCourseClick("", lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", courseId = courseId,category = categoryName)
    }

    // 课程tab页点击
    fun courseTabClickCategoryMoreAction(lifecycle: PageLifecycle, categoryName: String) {
        payCourseClick(POSITION_CATEGORY_MORE, lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", category = categoryName)
    }

    // 课程tab页点击
    fun courseTabClickCourseAction(lifecycle: PageLifecycle, courseId: String) {
        // The empty position is dropped, and category_name is set to the fixed more-courses text.
        payCourseClick("", lifecycle.toPageRefer()?.pageRefer?:"", lifecycle.toPageRefer()?.pageName?:"", courseId = courseId,category = COURSE_TYPE_MORE)
    }

    // ---------------------------------------------------------------------------------------------------

    //feed_pay_course_video 点击事件
    private fun feedPaidCourseVideoAction(
        courseId: String? = null,
        click: String? = null,
        type: String? = null,
        videoTitle: String? = null,
        duration: Int? = null,
        index: Int? = null) {
        // Every key is optional here. A caller that passes nothing except defaults logs an empty
        // object.
        val params = JSONObject()
        try {
            // Strings are written only when non-null and non-empty, so consumers see a missing key
            // rather than a blank value.
            if (!courseId.isNullOrEmpty()) {
                params.put("course_id", courseId)
            }
            if (!click.isNullOrEmpty()) {
                params.put("click", click)
            }

            if (!type.isNullOrEmpty()) {
                params.put("type", type)
            }

            if (!videoTitle.isNullOrEmpty()) {
                params.put("video_title", videoTitle)
            }

            // The Int fields check only for null, so 0 is written.
            if (duration != null) {
                params.put("duration", duration)
            }
            if (index != null) {
                params.put("index", index)
            }

        } catch (e: JSONException) {
        }
        // This runs even after a put has thrown, so the event then holds only the fields put
        // before the failure.
        LogFacade.logV3(
            "feed_pay_course_video",
            params
        )
    }


    //付费课程基础数据log
    private fun feedPaidCoursePhotoAction(
        postId: String,
        courseId: String,
        recommendReason: String,
        type: String? = null,
        click: String? = null) {

        val params = JSONObject()
        try {
            // These three fields are written without any emptiness check, so an empty postId or
            // courseId is logged as "".
            params.put("post_id", postId)
            params.put("course_id", courseId)
            params.put("recommend_reason", recommendReason)

            // Callers pass either type or click, so normally only one of these two keys appears.
            if (!type.isNullOrEmpty()) {
                params.put("type", type)
            }
            if (!click.isNullOrEmpty()) {
                params.put("click", click)
            }
        } catch (e: JSONException) {
        }
        LogFacade.logV3(
            "feed_pay_course_photo",
            params
        )
    }

    //付费课程详情点击log
    private fun detailPaidCourseAction(click: String, currentPage: String) {

        val params = JSONObject()
        try {
            // Both fields are always written, including an empty currentPage.
            params.put("click", click)
            params.put("current_page", currentPage)

        } catch (e: JSONException) {
        }
        LogFacade.logV3(
            "detail_pay_course_video",
            params
        )
    }


    //付费课程视频点击log
    fun feedPayCourseVideo(click: String) {

        // This goes to the same event name as feedPaidCourseVideoAction but always writes click,
        // even when it is empty.
        val params = JSONObject()
        try {
            params.put("click", click)

        } catch (e: JSONException) {
        }
        LogFacade.logV3(
            "feed_pay_course_video",
            params
        )
    }

    /**
     * This is a public builder that callers outside this object can use directly. position,
     * course_id, author_id and category_name are dropped when null or empty, while enter_from and
     * current_page are always written.
     */
    fun payCourseClick(
        position: String? = null,
        enterFrom: String,
        currentPage: String,
        courseId: String? = null,
        authorId: String? = null,
        category: String? = null) {

        val params = JSONObject()
        try {
            if (!position.isNullOrEmpty()) {
                params.put("position", position)
            }
            params.put("enter_from", enterFrom)
            params.put("current_page", currentPage)

            if (!courseId.isNullOrEmpty()) {
                params.put("course_id", courseId)
            }

            if (!authorId.isNullOrEmpty()) {
                params.put("author_id", authorId)
            }

            if (!category.isNullOrEmpty()) {
                params.put("category_name", category)
            }

        } catch (e: JSONException) {
        }
        // The event is still sent if a put failed, possibly with some fields missing.
        LogFacade.logV3(
            "pay_course_click",
            params
        )
    }

}
