/*
 * Opens the full paid-course list by hosting a new PaidCourseFilterFragment, with a fixed page
 * title and the styled status bar.
 */
package com.ss.android.evvidex.paidCourse

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel

@PageName("all_course")
class PaidCourseFilterActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): PaidCourseFilterFragment {
        return PaidCourseFilterFragment()
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    override val pageTitle: String get() {
        return "全部课程"
    }

    companion object {
        /**
         * Stores the pick model in the intent under pick_model, together with the referrer. If the
         * caller omits it, a newly built PaidCourseFilterPickModel is sent instead.
         */
        fun makeIntent(refer: String, pickModel: PaidCourseFilterPickModel? = PaidCourseFilterPickModel()): Intent =
            TCIntentBuilder().append(PaidCourseFilterActivity::class.java)
                .appendObject("pick_model", pickModel)
                .appendPageRefer(refer)
                .build()
    }
}
