package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.main.controller.IMainActivityFragment
import java.lang.ref.WeakReference

/**
 * Tells the tab fragments of a tabbed screen when they are shown and left, so each logs its own
 * stay: the tab that is left is paused, the chosen one resumed, with the page it was entered from
 * (the given refer, else the tab before). The screen's own pause and resume reach the current tab.
 */
class MainActivityLogHelper {
    private var mCurrent: WeakReference<IMainActivityFragment>? = null
    private var mEnterFrom = ""

    @JvmOverloads
    fun chooseAction(fragment: IMainActivityFragment, refer: String = "") {
        val last = mCurrent?.get()
        if (last === fragment) return
        last?.onMainActivityPause(mEnterFrom)
        mEnterFrom = if (refer.isNotEmpty()) refer else (last as? PageRefer)?.pageName ?: ""
        mCurrent = WeakReference(fragment)
        fragment.onMainActivityResume(mEnterFrom)
    }

    fun onResume() {
        mCurrent?.get()?.onMainActivityResume(mEnterFrom)
    }

    fun onPause() {
        mCurrent?.get()?.onMainActivityPause(mEnterFrom)
    }
}
