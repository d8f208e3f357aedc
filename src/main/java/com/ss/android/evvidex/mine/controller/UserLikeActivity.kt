/*
 * Hosts UserWorksLikeFragment, the user's liked works, in the shared fragment wrapper with a fixed
 * title and the TC status bar style. makeIntent builds the intent that launches it.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName

/**
 * 用户喜欢作品页面
 */
@PageName("page_like")
class UserLikeActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): UserWorksLikeFragment {
        return UserWorksLikeFragment()
    }

    override val pageTitle: String get() {
        return "我喜欢的"
    }

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    companion object{
        /**
         * Builds an intent carrying the page refer, this activity's class, lazy_mode set to false
         * and the user id under "userid".
         */
        fun makeIntent(refer: String, userId: String): Intent{
            return TCIntentBuilder().appendPageRefer(refer)
                    .append(UserLikeActivity::class.java)
                    .append("lazy_mode", false)
                    .append("userid", userId)
                    .build()
        }
    }
}
