/*
 * Base activity for music-album pager screens that makes the status bar transparent and routes the
 * back key. A fragment registers through setSelectedFragment. onBackPressed first lets that
 * fragment consume the key, then pops the fragment back stack, and only falls back to the default
 * behaviour when the stack is empty.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Build
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

abstract class BaseMusicAlbumPagerActivity : BaseSwipeActivity(), BackHandledInterface {
    private var mBackHandledFragment: BackHandledFragment? = null

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
        // The transparent fill and white overlay view are applied only from API 23 (M) up; older
        // versions keep just the translucent setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, false)
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 255, 255, 255)
        }
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        this.mBackHandledFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandledFragment
    }

    override fun onBackPressed() {
        if (mBackHandledFragment == null || !mBackHandledFragment!!.onBackPressed()) {
            if (supportFragmentManager.backStackEntryCount == 0) {
                super.onBackPressed()
            } else {
                supportFragmentManager.popBackStack()
            }
        }
    }
}
