/*
 * Wraps a fixed list of topic filter options as a function returning that same list for any topic
 * popup.
 */
package com.ss.android.evvidex.course.ui

import com.ss.android.evvidex.course.model.TopicFilterOption

internal class TopicFilterListProvider(
    private val filterList: List<TopicFilterOption>
): Function1<CourseTopicFilterPopupWindow, List<TopicFilterOption>> {
    override fun invoke(p1: CourseTopicFilterPopupWindow): List<TopicFilterOption> {
        return filterList
    }
}
