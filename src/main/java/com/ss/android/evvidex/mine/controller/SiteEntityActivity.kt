/*
 * Picks its fragment and title from the page_type extra, which makeIntent sets together with id
 * and referer. Type 4 gives VisitorListFragment titled 访客, and any other type gives
 * SiteEntityListFragment with an empty title.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity

class SiteEntityActivity : BaseFragmentWrapperActivity() {

    private var pageType = 1
    override val mShowTitleLayout: Boolean = true

    companion object {

        fun makeIntent(context: Context, pageType: Int, userId: String, refer: String): Intent {
            val intent = Intent(context, SiteEntityActivity::class.java)
            intent.putExtra("page_type", pageType)
            intent.putExtra("id", userId)
            intent.putExtra("referer", refer)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = intent?.extras
        if (bundle != null) {
            // getInt returns 0 when page_type is absent, so extras without that key override the
            // default of 1.
            pageType = bundle.getInt("page_type")
        }

        updateTitleLeft("",null)
        updateTitleContent(if (pageType == 4) "访客" else "")
    }



    /**
     * Reads the extras itself, so the choice does not depend on onCreate having already set
     * pageType.
     */
    override fun getFragment(): Fragment {
        val bundle = intent?.extras
        if (bundle != null) {
            pageType = bundle.getInt("page_type")
        }
        // page type 4 shows the visitor list
        return if (pageType == 4) VisitorListFragment() else SiteEntityListFragment()
    }
}
