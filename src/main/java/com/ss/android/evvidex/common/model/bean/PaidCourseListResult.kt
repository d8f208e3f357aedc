/*
 * Gson result for a paid course listing, holding a total count, a ResTime value and course groups
 * nested as a list of lists.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PaidCourseListResult : Serializable {

    @SerializedName("count")
    var count: Int = 0
    @SerializedName("lists")
    var paidCourseList: List<List<CourseGroup>>? = null
    @SerializedName("ResTime")
    var resTime: Int = 0

}
