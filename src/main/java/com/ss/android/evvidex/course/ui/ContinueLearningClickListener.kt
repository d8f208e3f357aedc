/*
 * Handles a tap on the continue-learning card: logs a click_continue event carrying the entry's
 * author and video ids, then sends the fragment to the entry's link.
 */
package com.ss.android.evvidex.course.ui

import android.view.View
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.course.model.Entry

class ContinueLearningClickListener(
    private val observer: ContinueLearningObserver,
    private val entry: Entry
): View.OnClickListener {
    override fun onClick(v: View?) {
        FeedLogHelper.courseRecommendClick("click_continue",
            observer.fragment.pageName,
            "course_collection",
            entry.author_id,
            entry.video_id,
            observer.fragment.pageRefer
        )
        observer.fragment.jumpByUrl(entry.link ?: "")
    }

}
