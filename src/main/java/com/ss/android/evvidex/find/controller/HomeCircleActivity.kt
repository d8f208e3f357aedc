/*
 * Hosts a FindFragment under a fixed page title. On API 23 and later, the layout extends under the
 * status bar, which is then filled white.
 */
package com.ss.android.evvidex.find.controller

import android.os.Build
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class HomeCircleActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): FindFragment = FindFragment.instantiation(this)


    override val pageTitle: String get() {
        return "圈子"
    }

    /**
     * Earlier API levels are left unchanged. This override does not call the base implementation,
     * unlike the one in LeaderBoardDetailActivity.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            fillStatusBarColor(R.color.white, true)
        }
    }

    override val mFitSystemWindow: Boolean get() {
        return true
    }
}
