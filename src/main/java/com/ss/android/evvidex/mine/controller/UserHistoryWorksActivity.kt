/*
 * Hosts the history works fragment in a swipeable activity that uses a single fragment container
 * layout.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseSwipeActivity

class UserHistoryWorksActivity : BaseSwipeActivity() {

    override fun getViewLayout(): Int {
        return R.layout.activity_fragment_container
    }

    /**
     * Left empty, so the call at the end of onCreate loads nothing here.
     */
    override fun firstLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportFragmentManager.let {
            val fragment = it.findFragmentById(R.id.fragment_container)
            // An existing fragment, for example one restored after the activity is recreated, is
            // reused instead of stacking a second copy. Otherwise a new one is made.
            val heroFragment: Fragment = if (fragment is UserHistoryWroksFragment) {
                fragment
            } else UserHistoryWroksFragment.make(this)
            // commitAllowingStateLoss lets the replace run even after the state has been saved, at
            // the cost of the change possibly being lost.
            it.beginTransaction().replace(R.id.fragment_container, heroFragment).commitAllowingStateLoss()
        }

        firstLoad()

    }

    companion object {

        @JvmStatic
        fun makeIntent(pageRefer: PageRefer): Intent {
            val intent = Intent()
            intent.putExtras(pageRefer.newBundle())
            // The non-null assertion throws if the PageRefer has no activity context. The extras
            // come from pageRefer.newBundle().
            intent.setClass(pageRefer.activityContext!!, UserHistoryWorksActivity::class.java)
            return intent
        }
    }
}
