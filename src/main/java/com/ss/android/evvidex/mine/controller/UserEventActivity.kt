/*
 * Hosts UserEventFragment in a wrapper activity with a fixed title and the status bar style turned
 * on. makeIntent builds the launch intent.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_event")
class UserEventActivity : BaseFragmentWrapperActivity() {

    override fun getFragment(): UserEventFragment = UserEventFragment()

    override val mTCStyleStatusBar: Boolean
        get() = true

    override val pageTitle: String
        get() = "我的活动"

    companion object {
        /**
         * The caller's refer and the user id are put under the "userid" key, the same key the user
         * fragments read.
         */
        fun makeIntent(refer: String, userId: String): Intent {
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(UserEventActivity::class.java)
                .append("userid", userId)
                .build()
        }
    }

}
