/*
 * Screen that wraps ExcellentWorkListFragment under a fixed page title. Its intent carries the
 * caller's refer value, and it sets up its own status bar styling.
 */
package com.ss.android.evvidex.circle.excellentWork

import android.content.Intent
import android.os.Build
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class ExcellentWorkListActivity : BaseFragmentWrapperActivity() {
    override val pageTitle = "“图虫×抖音”优质作品公示"

    companion object {
        @JvmStatic
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(ExcellentWorkListActivity::class.java).build()
        }
    }

    override fun getFragment(): ExcellentWorkListFragment {
        return ExcellentWorkListFragment()
    }

    /**
     * On versions below M, nothing here runs, so the status bar stays as the base class sets it.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView
            // Assigning this flag replaces every other system UI visibility flag on the decor
            // view.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }
}
