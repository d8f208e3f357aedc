/*
 * Hosts BindPhoneFragment as a page with the styled status bar and no title layout. makeIntent
 * packs the page refer, the can_skip flag and the check id that BindPhoneFragment.parseArguments
 * reads back.
 */
package com.ss.android.evvidex.account.login.phone

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class BindPhoneActivity : BaseFragmentWrapperActivity() {

    companion object {
        const val KEY_CHECK_ID = "check_id"

        /**
         * JvmOverloads lets Java callers leave out checkId, which then defaults to -1.
         */
        @JvmOverloads
        fun makeIntent(refer: String, canSkip: Boolean, checkId: Long = -1L): Intent {
            return TCIntentBuilder()
                .append(BindPhoneActivity::class.java)
                .appendPageRefer(refer)
                .append("can_skip", canSkip)
                .append(KEY_CHECK_ID, checkId)
                .build()
        }
    }

    override fun getFragment(): BindPhoneFragment {
        return BindPhoneFragment()
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }
}
