/*
 * Gson-mapped, Serializable result for a course category: its course groups, a link, and a
 * time-limit flag with an expiry value.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PaidCourseInstanceResultModel : Serializable {

    /**
     * Maps the JSON key is_time_limit despite the field name, and stays false when the key is
     * absent.
     */
    @SerializedName("is_time_limit")
    var isSale: Boolean = false

    @SerializedName("expired_at")
    var isSaleExpiredAt: Long = 0

    @SerializedName("category")
    var category: String? = ""

    @SerializedName("list")
    var courseList: List<CourseGroup>? = ArrayList()

    @SerializedName("link_url")
    var linkUrl: String? = ""
}
