/*
 * Hosts the SMS-code screen and chooses which code fragment it shows. makeIntent packs the page
 * refer, phone number, bind type, visitor flag and check ID into an Intent. parseArguments reads
 * the type and check ID back from the extras. getFragment then returns the bind fragment or the
 * login fragment based on that type.
 */
package com.ss.android.evvidex.account.login.phone

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class PhoneMessageCodeActivity : BaseFragmentWrapperActivity() {
    private var mBindType: String = ""
    /**
     * Stays -1 when the extra is missing or the intent has no extras.
     */
    private var mCheckID: Long = -1

    override fun parseArguments(intent: Intent?): Boolean {
        // The superclass result is kept and returned unchanged; a null intent or null extras leave
        // both fields at their defaults.
        val parsed = super.parseArguments(intent)
        intent?.extras?.run {
            mBindType = getString("type", "")
            mCheckID = getLong(KEY_CHECK_ID, -1)
        }
        return parsed
    }

    override fun getFragment(): BaseMessageCodeFragment {
        // Only the exact string "bind_phone" selects binding; an empty or any other type falls
        // through to the login fragment.
        return if (mBindType == "bind_phone") {
            BindMessageCodeFragment()
        } else LoginMessageCodeFragment()
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }


    companion object {
        const val KEY_CHECK_ID = "check_id"
        const val KEY_IS_BIND_SUCCESS = "is_bind_success"

        @JvmOverloads
        fun makeIntent(refer: String, phoneNumber: String, bindType: String, isVisitor: Boolean, checkID: Long = -1L): Intent {
            return TCIntentBuilder().appendPageRefer(refer)
                    .append(PhoneMessageCodeActivity::class.java)
                    .append("type", bindType)
                    .append("phone_number", phoneNumber)
                    .append("is_visitor", isVisitor)
                    .append(KEY_CHECK_ID, checkID)
                    .build()
        }
    }
}
