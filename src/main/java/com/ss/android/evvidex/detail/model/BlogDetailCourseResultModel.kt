/*
 * Serializable result that Gson fills with a course group and a title; both stay null when the
 * response omits their keys.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class BlogDetailCourseResultModel : Serializable {
    @SerializedName("course_group")
    var courseGroup: CourseGroup? = null

    @SerializedName("title")
    var title: String? = null
}
