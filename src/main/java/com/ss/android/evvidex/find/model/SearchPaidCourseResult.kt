/*
 * Serializable page of paid-course search results: the course_group_list key fills courseGroupList
 * with CourseGroup entries, and the more flag defaults to false when the response omits it.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class SearchPaidCourseResult : Serializable {
    var more: Boolean = false
    @SerializedName("course_group_list")
    var courseGroupList: ArrayList<CourseGroup>? = arrayListOf()
}
