/*
 * Hosts a single CircleIntroductionFragment and sets up the status bar through
 * ImmersedStatusBarHelper. It also keeps the back-handled fragment that BackHandledInterface
 * callers register. The fragment receives the launching intent's extras as its arguments, so
 * values placed by makeIntent reach it.
 */
package com.ss.android.evvidex.circle.controller

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.publish.circle.TCTag

import kotlin.jvm.JvmStatic

import platform.android.util.ImmersedStatusBarHelper

class CircleIntroductionActivity : BaseSwipeActivity(), BackHandledInterface {

    private var mBackHandedFragment: BackHandledFragment? = null

    override fun getViewLayout(): Int {
        return R.layout.activity_tag_page
    }

    override fun firstLoad() {

    }

    override fun setStatusBar() {
        ImmersedStatusBarHelper.setTransparent(this)
        ImmersedStatusBarHelper.setLightMode(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace runs on every onCreate, including after recreation, so any restored fragment in
        // the container is swapped for a new one. commitAllowingStateLoss lets the commit proceed
        // even after state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CircleIntroductionFragment().apply{
                    arguments = intent.extras
                })
                .commitAllowingStateLoss()
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {
        // Stores the given fragment, or null, as the one that getSelectedFragment returns.
        mBackHandedFragment = selectedFragment
    }

    override fun getSelectedFragment(): BackHandledFragment? {
        return mBackHandedFragment
    }

    companion object {

        @JvmStatic
        fun makeIntent(tag: TCTag): Intent {
            return TCIntentBuilder()
                    .appendObject("circle_model", tag)
                    .build()
        }

    }
}
