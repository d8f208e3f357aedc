/*
 * Hosts `HomeCourseFragment` in search-result mode. `makeIntent` builds the launch intent with the
 * page refer, and `addExtraArguments` tags the fragment arguments with the search type. The title
 * layout is hidden and the status bar styling is turned on.
 */
package com.ss.android.evvidex.course.ui

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class CourseSearchActivity : BaseFragmentWrapperActivity() {

    companion object {
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder().appendPageRefer(refer).append(CourseSearchActivity::class.java).build()
        }
    }

    override fun getFragment(): HomeCourseFragment {
        return HomeCourseFragment()
    }

    override val mTCStyleStatusBar: Boolean
        get() = true

    /**
     * `super` runs first so the base arguments stay, and then the search type key is added on top.
     */
    override fun addExtraArguments(bundle: Bundle) {
        super.addExtraArguments(bundle)
        bundle.putString("home_course_type", "fragment_type_search_result")
    }

    override val mShowTitleLayout: Boolean = false
}
