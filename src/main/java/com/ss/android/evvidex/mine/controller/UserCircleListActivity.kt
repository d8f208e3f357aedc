/*
 * Hosts a UserCircleListFragment under page name "page_circle", with a fixed title and the
 * TC-style status bar on.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_circle")
class UserCircleListActivity : BaseFragmentWrapperActivity() {

    companion object {
        /**
         * The launch intent carries the page refer and the user id under the key "userid".
         */
        fun makeIntent(refer: String, userId: String): Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append(UserCircleListActivity::class.java)
                    .append("userid", userId)
                    .build()
        }
    }


    override val pageTitle: String get() {
        return "我的圈子"
    }

    override fun getFragment(): UserCircleListFragment {
        return UserCircleListFragment()
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }
}
