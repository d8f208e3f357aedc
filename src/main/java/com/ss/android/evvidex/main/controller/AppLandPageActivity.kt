/*
 * Hosts an AppPreviewFragment in one fragment container and keeps the status bar transparent while
 * the page is shown. Callers build the launch intent with makeIntent, which copies the PageRefer
 * data into the extras. onCreate then installs the fragment, and each onResume applies the status
 * bar treatment again.
 */
package com.ss.android.evvidex.main.controller

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.splash.controller.AppPreviewFragment

import platform.android.extension.fillStatusBarColor
import platform.android.util.ImmersedStatusBarHelper

@PageName("page_tag_list")
class AppLandPageActivity : BaseActivity() {
    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    override fun firstLoad() {

    }

    companion object {
        @JvmStatic
        fun makeIntent(pPageRefer: PageRefer): Intent {
            val intent = Intent(pPageRefer.activityContext, AppLandPageActivity::class.java)
            intent.putExtras(pPageRefer.newBundle())
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFragment()
    }

    /*-----------------------内部实现---------------------------*/

    private fun initFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment already in the container, such as one restored after recreation, is kept only
        // if it is an AppPreviewFragment; otherwise a new one built with this page's name takes
        // its place.
        var fragment1: Fragment = fragment ?: AppPreviewFragment.instantiation(pageName)
        if (fragment1 !is AppPreviewFragment)
            fragment1 = AppPreviewFragment.instantiation(pageName)
        // commitAllowingStateLoss avoids an exception when state was already saved, at the cost
        // that this transaction may be lost on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment1)
            .commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        updateTitleBarAnimation(true)
    }

    private fun updateTitleBarAnimation(isTransparent: Boolean) {
        // isTransparent true gives 0 * 255 = 0 and false gives 1 * 255 = 255; onResume only passes
        // true, so alpha is 0 here.
        val alpha = (if (!isTransparent) 1 else 0) * 255
        // From Android M (API 23) the status bar color is set as well, and the overlay uses
        // different RGB values than on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fillStatusBarColor(R.color.transparent, alpha != 0)
            ImmersedStatusBarHelper.addTranslucentView(this, alpha, 255, 255, 255)
        } else {
            ImmersedStatusBarHelper.addTranslucentView(this, alpha, 128, 131, 135)
        }
    }
}
