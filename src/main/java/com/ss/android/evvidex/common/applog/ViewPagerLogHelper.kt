/*
 * Tracks which fragment of a pager is primary and reports how long each one stayed visible. The
 * constructor installs onPrimaryAction as the IPrimaryAction callback. Each switch first reports
 * the outgoing fragment through StayPageLogHelper, then stores the incoming fragment weakly, with
 * a fresh enter timestamp and enter-from value. onPause reports the current fragment and onResume
 * restarts its timer.
 */
package com.ss.android.evvidex.common.applog

import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import java.lang.ref.WeakReference
import platform.util.action.Action1

class ViewPagerLogHelper (val primaryAction: IPrimaryAction) {
    var cEnterFrom: String

    var outerEnterFrom: String


    /**
     * The reference is weak so the helper does not keep a fragment alive; if the fragment has been
     * collected, no report is made for it.
     */
    var cFragment: WeakReference<Fragment>? = null
    var enterTimestamp: Long = 0

    /**
     * When true, the next switch skips one report and the flag is cleared.
     */
    var disableOnce = false
    var tagName: String? =""
    var category = ""

    init {
        // This assignment replaces any callback already set on the given IPrimaryAction.
        primaryAction.primaryAction = object : Action1<Fragment> {
            override fun action(it: Fragment) {
                onPrimaryAction(it)
            }
        }
        cEnterFrom = ""
        outerEnterFrom = ""
        tagName = ""
    }

    fun onPrimaryAction(fragment: Fragment) {
        // The incoming fragment's refer is set from the outgoing page name, which works only
        // because cFragment still holds the previous fragment here.
        if (fragment is BaseFragment) {
            (cFragment?.get() as? BaseFragment)?.let { lastFragment ->
                fragment.updateRefer(lastFragment.pageName)
            }
        }
        // The report has to happen before cFragment and enterTimestamp are overwritten below,
        // because stayPageForCurrentFragment reads them.
        if (!disableOnce) {
            stayPageForCurrentFragment()
        } else {
            disableOnce = false
        }
        val lastFragment = cFragment?.get() as? BaseFragment
        // An externally set outerEnterFrom is used for one switch and then cleared. Otherwise the
        // previous page name is used, or an empty string on the first switch.
        if (outerEnterFrom.isNotEmpty()) {
            cEnterFrom = outerEnterFrom
            outerEnterFrom = ""
        } else {
            cEnterFrom = lastFragment?.pageName ?:""
        }

        cFragment = WeakReference(fragment)
        enterTimestamp = System.currentTimeMillis()
    }

    fun reset() {
        cEnterFrom = ""
        cFragment = null
        enterTimestamp = 0
        outerEnterFrom = ""
        tagName = ""
    }

    fun onPause() {
        stayPageForCurrentFragment()
    }

    fun onResume() {
        // Restarting the timer means time spent paused, which onPause already reported, is not
        // counted again.
        enterTimestamp = System.currentTimeMillis()
    }

    private fun stayPageForCurrentFragment() {
        val fragment = cFragment?.get() as? BaseFragment
        fragment?.let {
            // An empty cEnterFrom (the first page) falls back to the fragment's own pageRefer and
            // sends no page_id. Otherwise stayPageFragment also checks for a zero timestamp and
            // adds page_id for IHasContentId pages.
            if (cEnterFrom == "") {
                StayPageLogHelper.stayPage(enterTimestamp,
                    System.currentTimeMillis() - enterTimestamp,
                    it.pageName, it.pageRefer,"","", tagName = tagName?:"", category = category)
            } else {
                StayPageLogHelper.stayPageFragment(it,
                    enterTimestamp,
                    cEnterFrom,
                    "", tagName = tagName ?: "", category = category)
            }
        }
    }
}
