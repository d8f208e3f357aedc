/*
 * Gson mapping of one flipper element in an entry's "content" array: a site object and its text,
 * either of which may be null.
 */
package com.ss.android.evvidex.paidCourse.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

/**
 * 付费课翻牌实体
 */
@KeepClassAndMembers
class PaidCourseFlipperResultModel : Serializable {

    @SerializedName("site")
    var site: SiteEntity? = null

    @SerializedName("text")
    var text: String? = ""

}
