/*
 * State-saving pager adapter that handles selection changes like the non-state adapter. On a real
 * change it hides the outgoing fragment and calls fragmentSwitch(false) on it, and it calls
 * fragmentSwitch(true) on the incoming fragment. It then records the new fragment, notifies
 * primaryAction and resets selection on a BackHandledFragment.
 */
package com.ss.android.evvidex.common.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.tccommon.app.FragmentStatePagerAdapter
import com.ss.android.evvidex.common.base.BackHandledFragment
import platform.util.action.Action1

/**
 *
 *  描述：切换选中Fragment时通知BaseHomeFragment的切换状态
 *
 */
abstract class EvviDexFragmentStatePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm),
        IPrimaryAction {

    override var primaryAction: Action1<Fragment>? = null

    /**
     * 选中
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false)
                mCurrentPrimaryItem.userVisibleHint = false

                if (mCurrentPrimaryItem is BaseHomeFragment) {
                    (mCurrentPrimaryItem as BaseHomeFragment).fragmentSwitch(false)
                }
            }

            // fragmentSwitch(true) runs before the menu and visibility hint are turned on, so the
            // fragment receives the switch while it is still marked hidden.
            if (fragment is BaseHomeFragment) {
                fragment.fragmentSwitch(true)
            }

            fragment.setMenuVisibility(true)
            fragment.userVisibleHint = true

            mCurrentPrimaryItem  = fragment
            primaryAction?.action(fragment)

            if (fragment is BackHandledFragment) {
                fragment.resetSelectedFragment()
            }

        }
    }

}
