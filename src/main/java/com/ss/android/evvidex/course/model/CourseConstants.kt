/*
 * Shared helpers for recommended course items: type constants, parsing each item's raw entry into
 * a paid course group or free video card, opening the matching detail page, and building count
 * labels. The navigation and label helpers read only the course or video field, so entries must be
 * parsed into those fields first. A failed parse is printed and skipped, which leaves the field
 * unset. In that case gotoDetail returns without navigating and the label builders yield empty
 * text.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.VideoDetailActivity

import platform.http.PageLifecycle
import platform.nanoinject.NanoInject

object CourseConstants {
    //课程 item 的 type
    const val TYPE_PAID_COURSE = "paid_course" //付费课
    const val TYPE_FREE_COURSE = "free_course" //视频课
    const val COURSE_LOG_FROM_COURSE_COLLECTION = "course_collection"//课程表来源

    const val COURSE_THEME_ALL: String = "全部"
    const val COURSE_SELECT_NONE: String = "不限"

    //props区分课程搜索结果页
    const val COURSE_LOG_FROM_SEARCH = "course_from_search"
    const val COURSE_SEARCH_RESULT_PAGE_NAME = "page_course_search_result"


    /**
     * 解析接口返回的课程ItemList
     * 不要忘记先判断type 才能决定用哪个model来解析
     * 我只是解析该方法中所涉及到的model/content
     * */
    fun parseCourseItemList(list: List<RecommendCourseItem>) {
        // One Gson instance is fetched per call and reused for every item in the list.
        val gson = NanoInject.instance().get(Gson::class.java)
        list.forEach { courseItem ->
            val type = courseItem.type
            // Any type other than the two constants falls to the empty branch, so that item gets
            // no parsed model.
            when (type) {
                //付费课
                TYPE_PAID_COURSE -> {
                    // The cast and the parse are both inside the try, so a non-JsonElement entry
                    // or malformed JSON is only printed, and course keeps its previous value.
                    try {
                        courseItem.course =
                            gson.fromJson(courseItem.entry as JsonElement, CourseGroup::class.java)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                //视频课
                TYPE_FREE_COURSE -> {
                    try {
                        courseItem.video =
                            gson.fromJson(courseItem.entry as JsonElement, VideoCard::class.java)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 跳转详情页
     * 视频课->VideoDetailActivity
     * 付费课->购买落地页
     * 链接能直接跳转时优先按链接跳转
     * */
    fun gotoDetail(item: RecommendCourseItem, lifecycle: PageLifecycle) {
        val referrer = lifecycle.toPageRefer()
        // With no page referrer nothing happens at all, not even the link jump.
        if (referrer != null) {
            if (item.type == TYPE_FREE_COURSE) {
                //跳转到视频
                val videoCard = item.video ?: return
                // Only when jumpByUrl returns false does the code fall back to opening the video
                // detail screen by vid.
                if (!BridgeUtil.jumpByUrl(lifecycle, videoCard.link)) {
                    val intent = VideoDetailActivity.makeIntent(referrer.pageName, videoCard.vid)
                    // Setting the class with the application context makes the intent explicitly
                    // target VideoDetailActivity.
                    intent.setClass(
                        EvviDexApplication.instance(),
                        VideoDetailActivity::class.java
                    )
                    lifecycle.startActivity(intent)
                }
            } else if (item.type == TYPE_PAID_COURSE) {
                //跳转到 课程详情页
                val courseGroup = item.course ?: return
                if (!BridgeUtil.jumpByUrl(lifecycle, courseGroup.link)) {
                    //跳购买落地页
                    val url = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                    // The title argument is passed as an empty string.
                    val intent = WebViewActivity.makeIntent(
                        url + "&auto_redirect=1",
                        "",
                        referrer.pageName
                    )
                    lifecycle.startActivity(intent)
                }
            }
        }
    }

    //共x节课
    fun buildCourseCountString(item: RecommendCourseItem): StringBuilder {
        val builder = StringBuilder()
        // A free course always reads 共1节课 even if video is null. A paid item with no course
        // returns an empty builder.
        if (item.type == TYPE_FREE_COURSE) {
            builder.append("共1节课")
        } else {
            if (item.course != null) {
                builder.append("共${item.course!!.courseCount}节课")
            }
        }
        return builder
    }

    //x次学习 ｜ x人正在学习
    fun buildCourseStudyCountString(item: RecommendCourseItem): StringBuilder {
        val builder = StringBuilder()
        if (item.type == TYPE_FREE_COURSE) {
            if (item.video != null) {
                // From 100000 up, the count is shown divided by 10000 with the 万 unit, so 100000
                // becomes 10 万. Smaller counts, such as 99999, are shown as is.
                if (item.video!!.views >= 100000) {
                    builder.append("${item.video!!.views / 10000}万次学习")
                } else {
                    builder.append("${item.video!!.views}次学习")
                }
            }
        } else {
            if (item.course != null) {
                // Paid courses follow the same 100000 threshold and 万 scaling, but use studyCount
                // and a learners-now label.
                if (item.course!!.studyCount >= 100000) {
                    builder.append("${item.course!!.studyCount / 10000}万人正在学习")
                } else {
                    builder.append("${item.course!!.studyCount}人正在学习")
                }
            }
        }
        return builder
    }


    fun buildBothCountString(item: RecommendCourseItem): StringBuilder {
        val builder = StringBuilder()
        builder.append(buildCourseCountString(item))
        val second = buildCourseStudyCountString(item)
        // The separator is added only when the study label is non-blank. A free item with a null
        // video therefore yields just 共1节课.
        if (!second.isNullOrBlank()) {
            builder.append(" | ")
            builder.append(second)
        }
        return builder
    }

}
