/*
 * Wraps one filter option as a function that ignores its popup window argument and returns that
 * option.
 */
package com.ss.android.evvidex.course.ui

import com.ss.android.evvidex.course.model.FilterOption

internal class CourseFilterOptionProvider(
    private val option: FilterOption
) : Function1<CommonCourseFilterPopupWindow, FilterOption> {
    override fun invoke(p1: CommonCourseFilterPopupWindow): FilterOption {
        return option
    }
}
