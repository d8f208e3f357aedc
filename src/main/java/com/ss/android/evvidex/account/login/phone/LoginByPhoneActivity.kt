/*
 * Hosts the phone-number login screen: the wrapper activity supplies a new LoginByPhoneFragment,
 * hides the title layout and turns on mTCStyleStatusBar.
 */
package com.ss.android.evvidex.account.login.phone

import android.content.Intent
import com.ss.android.evvidex.account.login.LoginEntryActivity
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class LoginByPhoneActivity : BaseFragmentWrapperActivity() {

    companion object{
        @JvmStatic
        @JvmOverloads
        fun makeIntent(refer: String, checkId: Long = -1, isVisitor: Boolean = true,  fromPosition: String? = "", postId: String? = ""): Intent {
            return TCIntentBuilder().appendPageRefer(refer)
                .append("check_id", checkId)
                .append("is_visitor", isVisitor)
                .append("login_operate_type", fromPosition?: "")
                .append("postid", postId?: "")
                .append(LoginEntryActivity::class.java)
                .build()
        }
    }

    override fun getFragment(): LoginByPhoneFragment = LoginByPhoneFragment()
    override val mShowTitleLayout: Boolean get() = false
    override val mTCStyleStatusBar: Boolean get() = true
}
