/*
 * Supplies tab pages to the pager, and when the pager picks a new primary page it hides the old
 * page, records the new one and sets the page name in VideoController before running the primary
 * action.
 */
package com.ss.android.evvidex.video.basics

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import com.ss.android.evvidex.video.common.IHasVideoController

class BasicsFragmentPagerAdapter(context: Context, fm: FragmentManager) : TabFragmentPagerAdapter(context, fm) {

    /**
     * Runs only when the primary page changes, so repeated calls for the same page do nothing; the
     * previous page loses menu visibility and its user-visible hint first.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem!!.setMenuVisibility(false)
                mCurrentPrimaryItem!!.setUserVisibleHint(false)
            }

            // Pages that implement IHasVideoController supply their own page name; every other
            // page must be a BaseFragment, or the cast throws.
            if (fragment is IHasVideoController) {
                val hasVideoControllerFragment = fragment as IHasVideoController?
                VideoController.get().currentPageName = hasVideoControllerFragment!!.getVideoControllerPageName()
            } else {
                VideoController.get().currentPageName = (fragment as BaseFragment).pageName
            }

            fragment.setMenuVisibility(true)
            fragment.setUserVisibleHint(true)
            mCurrentPrimaryItem = fragment
            // If a primary action is set, it receives the newly shown page after
            // mCurrentPrimaryItem has been updated.
            val iPrimaryAction = primaryAction
            iPrimaryAction?.action(`object`)
        }
    }
}
