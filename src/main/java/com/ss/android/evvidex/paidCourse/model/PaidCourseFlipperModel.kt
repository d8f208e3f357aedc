/*
 * UI model for one flipper message, copied from its Gson result. A null text becomes an empty
 * string.
 */
package com.ss.android.evvidex.paidCourse.model

import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * 付费课翻牌model
 */
@KeepClassAndMembers
class PaidCourseFlipperModel : Serializable {

    var site: SiteEntity? = null

    var text: String = ""

    /**
     * Needs both a site and a non-empty text. For example, a result whose text is null becomes ""
     * and fails this check.
     */
    fun isValid() : Boolean{
        return site != null && text.isNotEmpty()
    }

    companion object {
        @JvmStatic
        fun from(data : PaidCourseFlipperResultModel) : PaidCourseFlipperModel {
            val model = PaidCourseFlipperModel()
            model.site = data.site
            model.text = data.text ?: ""
            return model
        }
    }

}
