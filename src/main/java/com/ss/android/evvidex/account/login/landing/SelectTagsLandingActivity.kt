/*
 * Hosts a SelectTagsLandingFragment without a title layout and builds its launch intent. The
 * intent carries the page referer and the go-to-main flag that the fragment reads in
 * parseArguments.
 */
package com.ss.android.evvidex.account.login.landing

import android.content.Intent
import com.ss.android.evvidex.account.login.LoginState

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_interest_tag")
class SelectTagsLandingActivity : BaseFragmentWrapperActivity() {

    override val mShowTitleLayout: Boolean
        get() = false

    override fun getFragment(): SelectTagsLandingFragment {
        return SelectTagsLandingFragment()
    }

    init {
        // Set in the initializer, so the flag is false before the base class's lifecycle code
        // runs.
        canShowPopUpMessage = false
    }

    companion object {
        /**
         * The LoginState.KEY_GO_TO_MAIN key must match the one
         * SelectTagsLandingFragment.parseArguments reads, or gotoMain falls back to true.
         */
        fun makeIntent(refer: String, gotoMain: Boolean = true): Intent {
            // The builder adds the target class, the referer and the boolean extra in that order
            // before building the intent.
            return TCIntentBuilder().append(SelectTagsLandingActivity::class.java)
                .appendPageRefer(refer)
                .append(LoginState.KEY_GO_TO_MAIN, gotoMain)
                .build()
        }
    }
}
