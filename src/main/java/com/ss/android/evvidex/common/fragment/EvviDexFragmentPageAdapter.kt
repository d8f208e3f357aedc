/*
 * Pager adapter that, when the selected page actually changes, hides the outgoing fragment's menu
 * and visibility hint and shows the incoming fragment's. It calls fragmentSwitch on any
 * BaseHomeFragment page and passes the new fragment to primaryAction. It then resets selection on
 * a BackHandledFragment. replaceItem swaps or adds the fragment at a position under the tag built
 * by makeFragmentName.
 */
package com.ss.android.evvidex.common.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.tccommon.app.FragmentPagerAdapter
import com.ss.android.evvidex.common.base.BackHandledFragment
import platform.util.action.Action1

/**
 *
 *  描述：菜单页面adapter
 *
 */
abstract class EvviDexFragmentPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm),
        IPrimaryAction {

    override var primaryAction: Action1<Fragment>? = null

    /**
     * 选中
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        // Repeated calls for the page that is already selected do nothing, so the listeners fire
        // once per real switch.
        if (fragment != this.mCurrentPrimaryItem) {
            if (this.mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false)
                mCurrentPrimaryItem.userVisibleHint = false
            }
            // Both the outgoing and the incoming fragment are told about the switch here.
            if (mCurrentPrimaryItem is BaseHomeFragment) {
                (mCurrentPrimaryItem as BaseHomeFragment).fragmentSwitch(false)
            }
            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true
            if (fragment is BaseHomeFragment) {
                fragment.fragmentSwitch(true)
            }

            mCurrentPrimaryItem = fragment
            // primaryAction runs after mCurrentPrimaryItem is updated, so a listener that reads
            // the adapter sees the new page.
            primaryAction?.action(fragment)

            if (fragment is BackHandledFragment) {
                fragment.resetSelectedFragment()
            }
        }
    }

    /**
     * 替换或添加指定位置的Fragment
     */
    fun replaceItem(container: ViewGroup, position: Int, item: Any) {
        // Reuses a transaction the adapter already has open, or else begins one.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction()
        }

        getItemId(position)

        // Do we already have this fragment?
        val viewId = container.id
        val name = makeFragmentName(viewId, position)
        val fragment = mFragmentManager.findFragmentByTag(name)

        val f = item as Fragment

        // A fragment already held under this tag is replaced while the tag is kept, so lookups by
        // position find the new fragment. Otherwise the fragment is added.
        if (fragment != null) {
            mCurTransaction.replace(viewId, f, name)
        } else {
            mCurTransaction.add(viewId, f, name)
        }

        // A fragment placed at a page that isn't selected starts hidden, as setPrimaryItem leaves
        // every page it deselects.
        if (f != mCurrentPrimaryItem) {
            f.setMenuVisibility(false)
            f.userVisibleHint = false
        }

        finishUpdate(container)
    }
}
