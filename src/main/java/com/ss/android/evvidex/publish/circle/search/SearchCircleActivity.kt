/*
 * A full-screen search page for picking a circle. The caller builds the launch intent with
 * makeIntent, and the base activity shows the fragment returned by getFragment with the title bar
 * turned off.
 */
package com.ss.android.evvidex.publish.circle.search

import android.content.Intent
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.circle.PickCircleParam
import java.io.Serializable

@PageName("page_publisher_circle_search")
class SearchCircleActivity : BaseFragmentWrapperActivity() {
    companion object {
        /**
         * The param is stored as a serializable extra under the key "param", next to the page
         * referrer.
         */
        fun makeIntent(refer: String, param: PickCircleParam): Intent {
            return TCIntentBuilder()
                    .append(SearchCircleActivity::class.java)
                    .appendPageRefer(refer)
                    .appendObject("param", param as Serializable)
                    .build()
        }
    }
    /**
     * A new fragment instance is created on each call.
     */
    override fun getFragment(): SearchCircleFragment {
        return SearchCircleFragment()
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }
}
