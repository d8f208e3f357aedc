/*
 * View-side option built from PaidCourseOptionResultModel through from. It holds non-null strings
 * so display code needs no null checks.
 */
package com.ss.android.evvidex.paidCourse.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PaidCourseOptionModel: Serializable {

    companion object {
        @JvmStatic
        fun from(data: PaidCourseOptionResultModel): PaidCourseOptionModel {
            val model = PaidCourseOptionModel()
            model.optionText = data.name ?: ""
            model.optionIconUrl = data.iconUrl ?: ""
            model.optionLinkUrl = data.linkUrl ?: ""
            model.bubbleText = data.bubbleText
            return model
        }
    }

    var optionText: String = ""

    var optionIconUrl: String = ""

    var optionLinkUrl: String = ""

    var bubbleText: String = ""
}
