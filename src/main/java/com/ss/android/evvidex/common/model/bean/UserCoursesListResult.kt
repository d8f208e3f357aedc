/*
 * Holds the user's paid course groups from the list key, plus the response's more flag.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserCoursesListResult : Serializable {

    @SerializedName("list")
    var paidCourseList: List<CourseGroup>? = null

    var more = false
}
