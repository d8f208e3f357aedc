/*
 * Issues GET requests for paid-course data through HttpAgent, sending query parameters as a string
 * map. Each call passes the caller's JsonResponseHandler through, which parses the response into
 * its model type.
 */
package com.ss.android.evvidex.paidCourse

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.course.model.CourseSearchFindItemList
import com.ss.android.evvidex.paidCourse.model.PaidCourseEntryListResultModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseTeacherListResultModel

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object PaidCourseHttpAgent {

    /**
     * 加载入口模块列表
     */
    @JvmStatic
    fun getEntryHeader(handler: JsonResponseHandler<PaidCourseEntryListResultModel>) {
        // No query parameters; an empty map is sent.
        HttpAgent.get(Urls.TC_PAID_COURSE_ENTRY_HEADER, hashMapOf<String, String>(), handler)
    }

    /**
     * 获取热门老师
     *
     * count 老师数量
     *
     * page 页码
     */
    @JvmStatic
    fun getHotTeachers(count: Int, refreshCount: Int, handler: JsonResponseHandler<PaidCourseTeacherListResultModel>) {
        // Both values are sent as decimal strings, with refreshCount used as the page parameter.
        HttpAgent.get(Urls.TC_PAID_COURSE_ENTRY_HOT_TEACHER, hashMapOf<String, String>().apply {
            put("count", count.toString())
            put("page", refreshCount.toString())
        }, handler)
    }

    fun getCourseSearchFindList(handler: JsonResponseHandler<CourseSearchFindItemList>) {
        HttpAgent.get(Urls.TC_COURSE_SEARCH_FIND_LIST, hashMapOf<String, String>(), handler)
    }
}
