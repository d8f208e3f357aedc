/*
 * Hosts a UserWorksFragment as the works page. Callers build the launch intent with makeIntent,
 * and the overrides supply the page title, a status bar flag and a new fragment.
 */
package com.ss.android.evvidex.mine.home

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.mine.controller.UserWorksFragment

@PageName("page_work")
class UserWorksActivity : BaseFragmentWrapperActivity() {
    companion object {
        /**
         * A null userId is sent as an empty userid. page_type is fixed to "work", and
         * show_lorriren and lazy_mode are both false.
         */
        fun makeIntent(refer: String, userId: String?): Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append("userid", userId ?: "")
                    .append("show_lorriren", false)
                    .append("lazy_mode", false)
                    .append("page_type", "work")
                    .append(UserWorksActivity::class.java)
                    .build()
        }
    }

    override val pageTitle: String get() {
        return "作品"
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    /**
     * Returns a new fragment instance on every call.
     */
    override fun getFragment(): UserWorksFragment {
        return UserWorksFragment()
    }

}
