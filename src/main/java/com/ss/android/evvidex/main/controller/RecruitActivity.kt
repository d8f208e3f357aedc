/*
 * Hosts a RecruitFragment in a wrapper activity titled "招募" with system-window fitting on. On API
 * 23 and above it makes the status bar immersive and then fills it with the white color resource.
 */
package com.ss.android.evvidex.main.controller

import android.os.Build
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class RecruitActivity : BaseFragmentWrapperActivity() {

    override val mFitSystemWindow: Boolean = true

    override val pageTitle: String = "招募"

    override fun getFragment(): RecruitFragment {
        return RecruitFragment()
    }

    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView: View = window.decorView
            // Assigning the field replaces every system UI flag set before it with just
            // LAYOUT_STABLE. Below API 23 the status bar is left as it is.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

}
