/*
 * Shows the wallpaper feed fragment in the shared wrapper activity, fitting system windows and,
 * from API 23, giving it a white status bar.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.os.Build
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

class FeedWallpaperActivity : BaseFragmentWrapperActivity() {

    override val mInsertExtraInFragment: Boolean = false

    override val mFitSystemWindow: Boolean = true

    override val pageTitle: String = "壁纸"

    override fun getFragment(): FeedWallpaperFragment {
        return FeedWallpaperFragment.make(this, null, false)
    }

    override fun setStatusBar() {
        // Below API 23 this method leaves the status bar unchanged.
        if (Build.VERSION.SDK_INT >= 23) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            // Assigning, rather than OR-ing, replaces any earlier system UI flags with only the
            // stable-layout flag.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

}
