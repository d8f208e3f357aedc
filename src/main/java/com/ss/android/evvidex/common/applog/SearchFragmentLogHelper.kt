/*
 * Measures how long the user stays on each fragment of the search page and on the page as a whole,
 * and reports both through StayPageLogHelper. The constructor hooks fragment switches from the
 * primary action into onPrimaryAction. Each switch flushes the previous fragment's stay while
 * active. active starts a search session and deactive ends it. isDragging makes the next flush use
 * the start time saved before the last resume.
 */
package com.ss.android.evvidex.common.applog

import android.util.Log
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import java.lang.ref.WeakReference
import platform.util.action.Action1

class SearchFragmentLogHelper(val primaryAction: IPrimaryAction) {
    var lastEnterTimeStamp: Long = 0
    var enterTimestamp: Long = 0
    var cFragment: WeakReference<Fragment>? = null
    var cEnterFrom = ""
    var isActive = false
    var searchResultFrom = ""
    var isDragging = false

    init {
        // Every primary-fragment switch goes through onPrimaryAction.
        primaryAction.primaryAction = Action1 { fragment ->
            onPrimaryAction(
                fragment
            )
        }
    }

    private fun onPrimaryAction(fragment: Fragment) {
        Log.e(javaClass.simpleName, "onPrimaryAction: ${fragment.javaClass.simpleName}")
        if (isActive) {
            stayPageForCurrentFragment()
        }
        // Read before cFragment is replaced, so the new fragment's source is the previous
        // fragment's pageName. It is empty if that fragment was collected or is not a
        // BaseFragment.
        cEnterFrom = ((cFragment?.get() as? BaseFragment)?.pageName ?: "")
        cFragment = WeakReference(fragment)
        enterTimestamp = System.currentTimeMillis()
    }

    fun onPause() {
        Log.e(javaClass.simpleName, "onPause")
        if (isActive) {
            stayPageForCurrentFragment()
        }
    }

    fun onResume() {
        Log.e(javaClass.simpleName, "onResume")
        if (isDragging) {
            // Keeps the pre-resume start so the dragged fragment's stay spans the pause.
            lastEnterTimeStamp = enterTimestamp
        }
        enterTimestamp = System.currentTimeMillis()
    }

    fun active(pageName: String = "") {
        isActive = true
        // An empty name keeps the earlier searchResultFrom and cEnterFrom.
        if (pageName != "") {
            searchResultFrom = pageName
            cEnterFrom = pageName
        }
        onResume()
    }

    fun deactive() {
        isActive = false
        // Flushes the current fragment even though isActive is already false.
        stayPageForCurrentFragment()
        val dt = enterTimestamp
        // Duration is now minus enterTimestamp, e.g. 4000 − 1000 = 3000 ms.
        StayPageLogHelper.stayPage(
            dt,
            (System.currentTimeMillis() - enterTimestamp),
            "page_search", searchResultFrom
        )
        searchResultFrom = ""
    }

    private fun stayPageForCurrentFragment() {
        val fragment = cFragment?.get()
        (fragment as? BaseFragment)?.let {
            // The saved start is used once, then the flag is cleared.
            if (isDragging) {
                StayPageLogHelper.stayPageFragment(it, lastEnterTimeStamp, cEnterFrom)
                isDragging = false
            } else {
                StayPageLogHelper.stayPageFragment(it, enterTimestamp, cEnterFrom)
            }
        }
    }
}
