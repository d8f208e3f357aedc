/*
 * Supplies the brand page's fragments, one for each title set through setTitles, choosing each
 * fragment by the title text. When a page becomes current, it is handed to the HeaderViewPager as
 * the scroll target if it can act as one, so the header scrolling follows the visible list.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.photographicEquipment.EquipWorkListFragment
import com.ss.android.evvidex.photographicEquipment.model.EquipEvaluationListFragment

class EvvidexEquipmentBrandPageAdapter(private val mHeaderViewPager: HeaderViewPager,
                                       private val mBrandName: String,
                                       fm: FragmentManager,
                                       private val mPageReferStr: String,
                                       private val mPageRefer: PageRefer)
    : EvviDexFragmentStatePageAdapter(fm) {

    /**
     * Backing list for getCount and getItem; pager position i shows titles[i].
     */
    private val titles = ArrayList<TabModel>()

    override fun getCount(): Int {
        return this.titles.size
    }

    /**
     * Runs each time the pager settles on a primary page; a fragment that is not a
     * ScrollableContainer leaves the header's previous target in place.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        if (`object` is HeaderScrollHelper.ScrollableContainer) {
            mHeaderViewPager.setCurrentScrollableContainer(`object`)
        }
    }

    /**
     * Known titles pick the works list, the evaluation list, or a brand list with type camera or
     * lens. Any other title gets a brand list with an empty type. Works and evaluation fragments
     * receive only the PageRefer and brand, while brand lists also receive the referrer string.
     */
    override fun getItem(position: Int): Fragment {
        val tabModel = titles[position]
        return when (tabModel.name) {
            "作品" -> {
                EquipWorkListFragment.make(mPageRefer, mBrandName)
            }
            "测评" -> {
                EquipEvaluationListFragment.make(mPageRefer, mBrandName)
            }
            "相机" -> {
                EquipmentBrandListFragment.make(mPageReferStr, mPageRefer, mBrandName, "camera")
            }
            "镜头" -> {
                EquipmentBrandListFragment.make(mPageReferStr, mPageRefer, mBrandName, "lens")
            }
            else -> EquipmentBrandListFragment.make(mPageReferStr, mPageRefer, mBrandName, "")
        }
    }

    /**
     * A NullPointerException from the base finishUpdate is logged and swallowed instead of ending
     * the page.
     */
    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (nullPointerException: NullPointerException) {
            LogcatUtils.logException(nullPointerException)
            LogUtil.e("Catch the NullPointerException in HomePagerAdapter.finishUpdate")
        }
    }

    /**
     * Returns the live list, so changes made through it alter what getCount and getItem see.
     */
    fun getTitles(): ArrayList<TabModel> {
        return titles
    }

    /**
     * Copies into the existing list rather than keeping the caller's list. No change notification
     * is sent, so the activity calls this before attaching the adapter.
     */
    fun setTitles(titles: ArrayList<TabModel>) {
        this.titles.clear()
        this.titles.addAll(titles)
    }
}
