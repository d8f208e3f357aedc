/*
 * Hosts CircleCategoryFragment with a transparent, light-mode status bar. makeIntent packs the
 * referer and the starting tab into the intent. onCreate hands the whole extras bundle to the
 * fragment as its arguments, and the fragment reads "paramTab" from them. The activity also keeps
 * whichever BackHandledFragment registers itself through setSelectedFragment.
 */
package com.ss.android.evvidex.circle.controller

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

import platform.android.util.ImmersedStatusBarHelper

class CircleCategoryActivity: BaseSwipeActivity(), BackHandledInterface {

    private var mBackHandedFragment: BackHandledFragment? = null

    companion object {
        /**
         * The fragment reads defaultTab back as its starting pager index, matching
         * DEFAULT_TAB_MY_CIRCLE or DEFAULT_TAB_CIRCLE_DISCOVER.
         */
        @JvmStatic
        fun makeIntent(pageRefer: String, defaultTab: Int): Intent {
            return TCIntentBuilder()
                    .append(CircleCategoryActivity::class.java)
                    .append("referer", pageRefer)
                    .append("paramTab", defaultTab)
                    .build()
        }
        const val DEFAULT_TAB_MY_CIRCLE = 0
        const val DEFAULT_TAB_CIRCLE_DISCOVER = 1
    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTransparent(this)
        ImmersedStatusBarHelper.setLightMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Using replace rather than add means a recreated activity swaps out the restored fragment
        // instead of stacking a second one. commitAllowingStateLoss lets the commit go through
        // even after state has been saved.
        supportFragmentManager.beginTransaction().replace(
                R.id.fragment_container,
                CircleCategoryFragment()
                        .apply {
                            this.arguments = intent.extras
                        }
        ).commitAllowingStateLoss()
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_tag_page
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        this.mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }
}
