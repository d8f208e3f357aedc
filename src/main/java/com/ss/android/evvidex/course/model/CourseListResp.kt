/*
 * A page of recommended course items; has_more defaults to true, and requestId and searchId map to
 * request_id and search_id.
 */
package com.ss.android.evvidex.course.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
data class CourseListResp(
    val item_list: List<RecommendCourseItem> = emptyList(),
    val has_more: Boolean = true,
) : Serializable {
    @SerializedName("request_id")
    var requestId: String? = ""

    @SerializedName("search_id")
    var searchId: String? = ""
}
