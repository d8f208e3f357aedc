/*
 * Hosts the fragment built by PhotographyCommentListFragment.make, with a fixed title and swiping
 * disabled.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.fragment.PageName

@PageName("page_select_evaluation_picture")
class PhotographyCommentActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): Fragment = PhotographyCommentListFragment.make(pageName)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.tc_select_photography_to_comment)
        updateTitleContent(title)
        updateTitleLeft("", null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // An intent that reaches this running activity with the boolean extra "dismiss" set to
            // true closes it. Any other intent gets only the default handling.
            if (intent.getBooleanExtra("dismiss", false)) {
                finish()
            }
        }
    }

    override val mDisableSwipe: Boolean
        get() = true
}
