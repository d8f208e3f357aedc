/*
 * Shows UserInfoCollectFragment inside the shared fragment-wrapper activity, which supplies the
 * title, the fragment, the root background colour and the status-bar styling. When the activity is
 * recreated from saved state, it opens the main activity and closes itself. makeIntent() attaches
 * the caller's page refer to the launching intent.
 */
package com.ss.android.evvidex.setting

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.setting.controller.UserInfoCollectFragment

import kotlin.jvm.JvmStatic

import platform.android.extension.fillStatusBarColor

class UserInfoCollectActivity: BaseFragmentWrapperActivity() {
    
    override val pageTitle: String = getResourceString(R.string.tc_user_info_collect)

    override fun getFragment() = UserInfoCollectFragment()

    override val mRootContainerBgColor: Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated from saved state: fall back to the main page
        if (savedInstanceState != null) {
            // super.onCreate runs first, so the base setup has already happened before this
            // redirect.
            IntentUtils.startMainActivity(this, "", pageName)
            // finish() runs after the main activity is started, so the recreated page does not
            // stay on the back stack.
            finish()
        }
    }

    override fun setStatusBar() {
        // Below API 23 (M) this method changes nothing about the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Plain assignment replaces all earlier systemUiVisibility flags with LAYOUT_STABLE
            // alone.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

    companion object {
        
        @JvmStatic
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder().appendPageRefer(refer).append(UserInfoCollectActivity::class.java).build()
        }
    }
}
