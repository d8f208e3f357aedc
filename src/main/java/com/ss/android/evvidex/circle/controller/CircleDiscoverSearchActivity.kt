/*
 * Shows CircleDiscoverSearchFragment inside the base wrapper activity with its title bar hidden;
 * makeIntent carries only the page referer.
 */
package com.ss.android.evvidex.circle.controller

import android.content.Intent

import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder

class CircleDiscoverSearchActivity: BaseFragmentWrapperActivity() {

    companion object {
        fun makeIntent(refer: String): Intent {
            return TCIntentBuilder()
                    .append(CircleDiscoverSearchActivity::class.java)
                    .appendPageRefer(refer)
                    .build()
        }
    }

    /**
     * A new fragment instance is created on each call.
     */
    override fun getFragment(): CircleDiscoverSearchFragment {
        return CircleDiscoverSearchFragment()
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }
}
