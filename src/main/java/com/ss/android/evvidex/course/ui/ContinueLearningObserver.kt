/*
 * Drives the continue-learning card from each entry update, inflating it on first use and binding
 * a click listener for the current entry.
 */
package com.ss.android.evvidex.course.ui

import android.view.View
import androidx.lifecycle.Observer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.course.model.Entry

class ContinueLearningObserver(
    val fragment: HomeCourseFragment
): Observer<Entry> {

    override fun onChanged(entry: Entry?) {
        // A null entry or blank link hides any existing card and stops.
        if (entry?.link.isNullOrBlank()) {
            fragment.mContinueLearningCard?.visibility = View.GONE
            return
        }
        // The card is inflated lazily; the show event is logged only on first inflation
        if (fragment.mContinueLearningCard == null) {
            fragment.inflaterContinueLearningCard()
            FeedLogHelper.courseRecommendClick("show_continue", fragment.pageName, "course_collection", entry?.author_id, entry?.video_id, fragment.pageRefer)
        }
        fragment.mContinueLearningCard?.visibility = View.VISIBLE
        fragment.mContinueLearningTips?.text = entry?.tips
        // A non-blank link implies a non-null entry here; each update replaces the listener.
        fragment.mContinueLearning?.setOnClickListener(ContinueLearningClickListener(this, entry!!))
    }
}
