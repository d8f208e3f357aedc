/*
 * Supplies one EquipmentFilterListFragment per tab model to a fragment-state pager, building each
 * from the shared refer values, the default option and that tab's type. setTitles replaces the tab
 * list, which also sets the page count, but it does not notify the pager itself.
 * getCurrentFragmentPageType reads the primary item kept by the base adapter to report the page
 * type of the page currently shown.
 */
package com.ss.android.evvidex.photographicEquipment.filter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel

class EvvidexEquipmentPageAdapter(fm: FragmentManager, private val mPageReferStr: String,
                                  private val mPageRefer: PageRefer,
                                  private val mDefaultOption: String = "") :
    EvviDexFragmentStatePageAdapter(fm) {

    /**
     * Tab models in page order; index n here is pager position n.
     */
    val titles = arrayListOf<TabModel>()

    fun setTitles(titles: ArrayList<TabModel>) {
        this.titles.clear()
        this.titles.addAll(titles)
    }

    override fun getCount(): Int {
        return titles.size
    }

    /**
     * Position must lie within titles; each call builds a new fragment from the tab's type plus
     * the constructor values.
     */
    override fun getItem(position: Int): Fragment {
        val model = titles[position]
        return EquipmentFilterListFragment.make(mPageReferStr, mPageRefer,  model.type, mDefaultOption)
    }

    /**
     * A NullPointerException from the base finishUpdate is logged and swallowed instead of
     * crashing; the log text names HomePagerAdapter as it stands.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (e: NullPointerException) {
            LogcatUtils.logException(e)
            LogUtil.e("Catch the NullPointerException in HomePagerAdapter.finishUpdate")
        }
    }

    fun getCurrentFragmentPageType(): String {
        // Copying the inherited property into a local lets the smart cast to
        // EquipmentFilterListFragment apply.
        val mCurrentPrimaryItem = mCurrentPrimaryItem
        if (null != mCurrentPrimaryItem && mCurrentPrimaryItem is EquipmentFilterListFragment) {
            // Returns an empty string when there is no primary item, it is another fragment type,
            // or its pageType is null.
            return mCurrentPrimaryItem.pageType ?: ""
        }
        return ""
    }

}
