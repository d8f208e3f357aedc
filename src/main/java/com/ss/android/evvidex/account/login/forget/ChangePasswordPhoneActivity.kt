/*
 * Hosts ChangePasswordPhoneFragment, the first step of the reset. makeIntent carries only the page
 * refer, because the phone number is entered on that screen.
 */
package com.ss.android.evvidex.account.login.forget

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class ChangePasswordPhoneActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): ChangePasswordPhoneFragment {
        return ChangePasswordPhoneFragment()
    }

    companion object {
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(ChangePasswordPhoneActivity::class.java)
                .build()
        }
    }

}
