/*
 * Gson-mapped wrapper for the JSON teachers array. The list is empty by default and null if the
 * payload sends null.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PaidCourseTeacherListResultModel : Serializable {

    @SerializedName("teachers")
    var teacherList: List<TeacherEntity>? = ArrayList()
}
