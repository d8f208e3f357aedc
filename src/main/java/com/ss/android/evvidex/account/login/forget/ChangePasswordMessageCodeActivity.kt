/*
 * Hosts ChangePasswordMessageCodeFragment, the code-verification step. makeIntent passes the page
 * refer and the phone number under "phone_number", so the fragment can send and verify the code
 * for that number.
 */
package com.ss.android.evvidex.account.login.forget

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class ChangePasswordMessageCodeActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): ChangePasswordMessageCodeFragment {
        return ChangePasswordMessageCodeFragment()
    }

    companion object {
        fun makeIntent(refer: String, phoneNumber: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(ChangePasswordMessageCodeActivity::class.java)
                .append("phone_number", phoneNumber)
                .build()
        }
    }

}
