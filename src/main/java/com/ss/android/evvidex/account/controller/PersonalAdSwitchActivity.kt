/*
 * Wraps PersonalAdSwitchFragment in the base wrapper activity, with the page title "隐私" and the
 * status-bar style flag set to true. makeIntent builds an intent for this class that carries the
 * given page refer.
 */
package com.ss.android.evvidex.account.controller

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

/**
 * 隐私开关activity
 */
class PersonalAdSwitchActivity : BaseFragmentWrapperActivity() {

    override val pageTitle: String get() {
        return "隐私"
    }

    override fun getFragment(): PersonalAdSwitchFragment {
        return PersonalAdSwitchFragment()
    }

    companion object {
        @JvmStatic
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append(PersonalAdSwitchActivity::class.java)
                    .build()
        }
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }
}
