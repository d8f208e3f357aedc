/*
 * Wraps a fixed filter option list as a function that returns it for any popup window passed in.
 */
package com.ss.android.evvidex.course.ui

import com.ss.android.evvidex.course.model.FilterOption

internal class CourseFilterListProvider(
    private val filterList: List<FilterOption>
) : Function1<CommonCourseFilterPopupWindow, List<FilterOption>> {
    override fun invoke(p1: CommonCourseFilterPopupWindow): List<FilterOption> {
        return filterList
    }
}
