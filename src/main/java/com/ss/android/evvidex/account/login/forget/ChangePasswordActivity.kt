/*
 * Hosts ChangePasswordFragment as the last step of the password reset. makeIntent builds the
 * launch intent with the page refer and the phone number under "phone_number", which the fragment
 * reads back in parseArguments.
 */
package com.ss.android.evvidex.account.login.forget

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class ChangePasswordActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): ChangePasswordFragment {
        return ChangePasswordFragment()
    }

    companion object {
        fun makeIntent(refer: String, phoneNumber: String): Intent {
            return TCIntentBuilder().append(ChangePasswordActivity::class.java)
                .appendPageRefer(refer)
                .append("phone_number", phoneNumber)
                .build()
        }
    }

}
