/*
 * One course search suggestion: a display name, a link, and a course id read from the JSON id
 * field.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class CourseSearchFindItem : Serializable {
    var name: String? = ""
    @SerializedName("link_url")
    var linkUrl: String? = ""
    @SerializedName("id")
    var courseId: String? = ""
}
