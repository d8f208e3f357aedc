/*
 * Extends the JSON response handling so that, after the base class builds a result, each entry of
 * a successful paid-course entry list has its payload parsed in place according to its type
 * string. The handler stays abstract and generic, so callers subclass it for their own result
 * type.
 */
package com.ss.android.evvidex.mine.model

import com.ss.android.evvidex.paidCourse.model.PaidCourseEntryListResultModel
import com.ss.android.evvidex.paidCourse.model.PaidCourseEntryResultModel

import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

abstract class PaidCourseEntryResponseHandler<T>: JsonResponseHandler<T>() {

    override fun handleProcessResult(processResult: ProcessResult): IResult {
        val result = super.handleProcessResult(processResult)
        if (result is SucceedResult) {
            // Data of any other type makes the cast null, so nothing is parsed and the result
            // passes through unchanged.
            val resultModel = result.data as? PaidCourseEntryListResultModel
            resultModel?.let {
                val itemList = it.itemList
                parseData(itemList)
            }
        }
        return result
    }

    private fun parseData(list: List<PaidCourseEntryResultModel>?) {
        if (list == null){
            return
        }
        for (model in list) {
            // Entries whose type is none of these five are left unparsed.
            when (model.type) {
                "messages"->{
                    model.parseFlipperData()
                }
                "banners"->{
                    model.parseBannerData()
                }
                "hot_teachers"->{
                    model.parseTeacherData()
                }
                "icons"->{
                    model.parseOptionData()
                }
                "course_group_list"->{
                    model.parseInstanceData()
                }
            }
        }
    }

}
