/*
 * A short course entry; only courseId has an explicit JSON key, course_id, and duration defaults
 * to 0.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class CourseDirectorySimple : Serializable {
    @SerializedName("course_id")
    var courseId: String? = ""
    var title: String? = ""
    var duration: Long = 0
}
