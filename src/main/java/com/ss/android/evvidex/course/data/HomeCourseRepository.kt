/*
 * Sends the course home page's network requests through HttpAgent and passes each result to the
 * caller's ResponseHandler. Header data and closing the recommend card are GETs with no
 * parameters. The list and search calls POST the same scalar fields from CourseReq, and search
 * also sends query. Themes go in a separate list-valued map and are left out when null or empty.
 */
package com.ss.android.evvidex.course.data

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.course.model.CourseReq

import java.util.ArrayList
import java.util.HashMap

import platform.http.HttpAgent
import platform.http.responsehandler.ResponseHandler

object HomeCourseRepository {

    fun fetchCourseHeaderData(handler: ResponseHandler) {
        HttpAgent.get(Urls.TC_NEW_COURSE_HEADER, null, handler)
    }

    fun fetchCourseListData(req: CourseReq, handler: ResponseHandler) {
        val paramsMap = HashMap<String, String>()

        paramsMap["page"] = req.page.toString()
        paramsMap["court"] = req.count.toString()
        paramsMap["tab"] = req.tab
        paramsMap["difficulty"] = req.difficulty

        val listParamsMap = HashMap<String, List<String>>()
        // Themes are copied into a new ArrayList, so later changes to req.themes do not alter the
        // map that is sent.
        req.themes?.let {
            if (it.isNotEmpty()) {
                val params = ArrayList<String>()
                params.addAll(it)
                listParamsMap["themes"] = params
            }
        }

        paramsMap["price"] = req.price
        paramsMap["sort"] = req.sort

        HttpAgent.post(Urls.TC_NEW_COURSE_LIST, paramsMap, listParamsMap, handler)
    }

    fun closeRecommendCourseCard(handler: ResponseHandler) {
        HttpAgent.get(Urls.TC_NEW_COURSE_CLOSE_RECOMMEND, null, handler)
    }

    /**
     * Builds the same parameters as fetchCourseListData plus query and posts them to the search
     * endpoint. Because the two builders are separate, a new request field must be added to both.
     */
    fun searchCourseList(req: CourseReq, handler: ResponseHandler) {
        val paramsMap = HashMap<String, String>()
        paramsMap["page"] = req.page.toString()
        paramsMap["court"] = req.count.toString()
        paramsMap["tab"] = req.tab
        paramsMap["difficulty"] = req.difficulty

        val listParamsMap = HashMap<String, List<String>>()
        req.themes?.let {
            if (it.isNotEmpty()) {
                val params = ArrayList<String>()
                params.addAll(it)
                listParamsMap["themes"] = params
            }
        }

        paramsMap["price"] = req.price
        paramsMap["sort"] = req.sort
        paramsMap["query"] = req.query

        HttpAgent.post(Urls.TC_COURSE_SEARCH_LIST, paramsMap, listParamsMap, handler)
    }
}
