/*
 * Builds a new topic filter popup per call, with the fragment's context, two empty lists, and
 * change and dismiss listeners tied to this creator.
 */
package com.ss.android.evvidex.course.ui

internal class TopicPopupWindowCreator(
    val fragment: HomeCourseFragment
): Function0 <CourseTopicFilterPopupWindow>
{
    override fun invoke(): CourseTopicFilterPopupWindow
    {
        return CourseTopicFilterPopupWindow(fragment.requireContext(),
            mutableListOf(),
            mutableListOf(),
            TopicFilterChangeListener(this),
            TopicPopupDismissListener(this)
        )
    }

}
