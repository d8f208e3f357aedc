/*
 * Serializable title bar state: type, left and right text, right link, expiry in seconds, and a
 * drawable resource.
 */
package com.ss.android.evvidex.paidCourse.model

import androidx.annotation.DrawableRes
import java.io.Serializable

class TitleBarModel: Serializable {

    companion object {
        const val TYPE_COURSE_ENTRY_COURSE = "course_entry_course"
        const val TYPE_COURSE_ENTRY_TEACHER = "course_entry_teacher"
        const val TYPE_COURSE_ENTRY_MORE = "course_entry_more"
    }

    /**
     * The default is the same string as TYPE_COURSE_ENTRY_COURSE, written here as a literal.
     */
    var type = "course_entry_course"

    var leftText = ""

    var rightText = ""

    var rightLinkUrl = ""

    var expiredAtInSecond = 0L

    @DrawableRes
    var rightDrawableId = 0
}
