/*
 * Gson mapping of one banner element, pairing a course group id with its cover image URL, both
 * nullable.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PaidCourseBannerResultModel : Serializable {
    @SerializedName("course_group_id")
    var groupId: String? = ""

    @SerializedName("cover_url")
    var coverUrl: String? = ""
}
