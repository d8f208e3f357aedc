/*
 * Wraps TCPasswordLoginFragment in a host activity with the TC-style status bar turned on.
 */
package com.ss.android.evvidex.account.login.password

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

/**
 * 图虫账号密码登录
 */
class TCPasswordLoginActivity : BaseFragmentWrapperActivity() {

    override val mTCStyleStatusBar: Boolean get() = true

    override fun getFragment(): TCPasswordLoginFragment = TCPasswordLoginFragment()

    companion object {
        // Builds the launch intent, attaching the caller's page refer alongside the target
        // activity class.
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append(TCPasswordLoginActivity::class.java)
                    .build()
        }
    }
}
