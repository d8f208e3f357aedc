/*
 * A SiteEntity that adds a study count, mapped from study_count and 0 when absent.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class TeacherEntity : SiteEntity() {

    @SerializedName("study_count")
    var studyCount = 0
}
