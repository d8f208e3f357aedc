/*
 * Runs after the login check. On success it opens the paid course filter screen and then logs the
 * entry; otherwise it does nothing.
 */
package com.ss.android.evvidex.mine.home

import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper.clickBtnMe
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity

class FeedCourseLoginCallback(private val listener: FeedCourseClickListener) : (Boolean) -> Unit {
    override fun invoke(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            with(listener.fragment) {
                startActivity(PaidCourseFilterActivity.makeIntent(pageName))
                // Logs 0 when the first course group is free and 1 otherwise.
                clickBtnMe(pageName, "enter_all_course", if (listener.mineFeedCourseContent.element[0].isFree) 0 else 1)
            }
        }
    }
}
