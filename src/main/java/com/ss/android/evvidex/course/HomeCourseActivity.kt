/*
 * Sets up the home course page as a BaseFragmentWrapperActivity: it supplies a HomeCourseFragment
 * of type "fragment_type_home", the title 课程, system window fitting, a status bar setup and two
 * extra bundle arguments.
 */
package com.ss.android.evvidex.course

import android.os.Build
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.course.ui.HomeCourseFragment
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class HomeCourseActivity : BaseFragmentWrapperActivity() {
    override val pageTitle: String
        get() = "课程"

    override val mFitSystemWindow: Boolean
        get() = true

    override fun getFragment(): HomeCourseFragment {
        return HomeCourseFragment.newInstance("fragment_type_home")
    }

    override fun setStatusBar() {
        // Below API 23 this override changes nothing about the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            // Assigning rather than OR-ing replaces every visibility flag with LAYOUT_STABLE
            // alone, after the helper call above.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

    override fun addExtraArguments(bundle: Bundle) {
        // Same type string as the one passed to newInstance.
        bundle.putString("home_course_type", "fragment_type_home")
        bundle.putBoolean("need_fake_status_bar_height", false)
    }
}
