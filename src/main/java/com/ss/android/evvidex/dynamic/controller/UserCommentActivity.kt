/*
 * Wraps a UserCommentFragment in a screen whose page name depends on the notify extra. makeIntent
 * writes that extra and parseArguments reads it back, so pageName reports the plain comment page
 * until parseArguments has run.
 */
package com.ss.android.evvidex.dynamic.controller

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class UserCommentActivity : BaseFragmentWrapperActivity() {
    private var mOnlyNotify = false

    override fun parseArguments(intent: Intent?): Boolean {
        intent?.extras?.run {
            // A missing intent or extra keeps the default of false.
            mOnlyNotify = getBoolean("notify", false)
        }
        return super.parseArguments(intent)
    }

    /**
     * notify false gives page_msg_comment; notify true gives page_msg_hot_comment_list.
     */
    override val pageName: String get() {
        return if (!mOnlyNotify) {
            "page_msg_comment"
        } else {
            "page_msg_hot_comment_list"
        }
    }

    private var bundle: Bundle = Bundle()
    override fun getFragment(): Fragment {
        val fragment = UserCommentFragment()
        fragment.arguments = bundle
        return fragment
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun makeIntent(
            refer: String,
            onlyNotify: Boolean = false,
            filterType: String = "all"
        ): Intent {
            return TCIntentBuilder()
                .append(UserCommentActivity::class.java)
                .append("filter_type", filterType)
                .appendPageRefer(refer)
                .append(
                    "notify", onlyNotify
                )
                .build()
        }
    }
}
