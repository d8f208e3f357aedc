/*
 * Returns the same stored topic name list whatever topic popup window it is called with.
 */
package com.ss.android.evvidex.course.ui

internal class TopicNameListProvider(
    private val nameList: List<String>
): Function1<CourseTopicFilterPopupWindow, List<String>>{
    override fun invoke(p1: CourseTopicFilterPopupWindow): List<String> {
        return nameList
    }
}
