/*
 * Hosts LoginEntryFragment inside the shared fragment wrapper activity, with the title layout and
 * the TC-style status bar turned off, and excluded from stack intents. makeIntent is the entry
 * point: it packs the page refer, a check_id and an entry_type into the launch intent. Activity
 * results go to QQHelper first. findViewById maps the login container id onto the wrapper's body
 * view when the login layout is not inflated.
 */
package com.ss.android.evvidex.account.login

import android.content.Intent
import android.view.View
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.util.Utils
import platform.social.QQHelper

/**
 *  两种登录式样的切换
 */
class LoginEntryActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): LoginEntryFragment {
        return LoginEntryFragment()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard each time the screen pauses, so it does not stay open over the
        // next screen.
        Utils.hideKeyBoard(this@LoginEntryActivity, 0);
    }

    override public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // When QQHelper consumes the result, the base class never sees it.
        if (QQHelper.onActivityResult(requestCode, resultCode, data)) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun <T : View?> findViewById(id: Int): T {
        val findViewById = super.findViewById<T>(id)
        // Only the login container id falls back to the wrapper body; any other missing id returns
        // null as found.
        if (id == com.ss.android.evvidex.R.id.login_entry_container_fl_body && findViewById == null) {
            return super.findViewById(com.ss.android.evvidex.R.id.base_fragment_wrapper_fl_body)
        }
        return findViewById
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }

    override val mTCStyleStatusBar: Boolean get() {
        return false
    }

    override fun excludeFromStackIntents(): Boolean {
        return true
    }

    companion object {

        /** 入口类型(手机快捷登录 包含 验证码登录+一键登录接口) */
        const val ENTRY_TYPE_AUTO = 0

        /** 验证码登录类型(默认选中验证码登录) */
        const val ENTRY_TYPE_MESSAGE_CODE = 1

        /** 一键登录类型(默认选中一键登录选项) */
        const val ENTRY_TYPE_ONE_KEY = 2

        /**
         *  登录入口
         */
        @JvmStatic
        @JvmOverloads
        fun makeIntent(refer: String,
                       checkId: Long = -1,
                       entryType: Int = ENTRY_TYPE_AUTO): Intent {
            // With the defaults, makeIntent("home") carries check_id -1 and entry_type 0
            // (ENTRY_TYPE_AUTO); TCLoginDelegate.checkLogin passes a real time-based id instead.
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append("check_id", checkId)
                .append("entry_type", entryType)
                .append(LoginEntryActivity::class.java).build()
        }
    }
}
