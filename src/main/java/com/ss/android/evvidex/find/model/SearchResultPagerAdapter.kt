/*
 * Supplies the search result pager with one page per TabModel. Each page takes its title from the
 * tab's name and its fragment from the tab's type string, and every fragment is built by its make
 * factory with the shared pageRefer. The adapter owns its tab list. setTabList copies the caller's
 * tabs into it and notifies the pager, so later changes to the caller's list do not reach the
 * adapter.
 */
package com.ss.android.evvidex.find.model

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.view.tablayout.TabModel
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchCourseListFragment
import com.ss.android.evvidex.find.controller.SearchEventsFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.controller.SearchTagListFragment
import com.ss.android.evvidex.find.controller.SearchUserListFragment
import com.ss.android.evvidex.find.controller.SearchVideoListFragment

import java.util.ArrayList

class SearchResultPagerAdapter(fm: FragmentManager, var pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

    var mTabList = ArrayList<TabModel>()
    fun getTabList(): ArrayList<TabModel> =mTabList

    /**
     * Clearing first makes this a replacement rather than an append. notifyDataSetChanged makes
     * the pager re-read getCount and the titles, and an empty list leaves zero pages.
     */
    fun setTabList(pTabList: ArrayList<TabModel>) {
        mTabList.clear()
        mTabList.addAll(pTabList)
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence {
        // position must lie in 0 until mTabList.size, or indexing throws.
        return mTabList[position].name
    }

    override fun getCount(): Int {
        return mTabList.size
    }

    override fun getItem(position: Int): Fragment? {
        val tabModel = mTabList[position]
        // tabModel.type is compared exactly against each listed string. A type that matches none
        // of them, such as an unknown or empty one, falls through to the image list page below.
        when (tabModel.type) {
            "all" -> return SearchAllFragment.make(pageRefer)
            "tag" -> return SearchTagListFragment.make(pageRefer)
            "user" -> return SearchUserListFragment.make(pageRefer)
            "event" -> return SearchEventsFragment.make(pageRefer)
            "image" -> return SearchImageListFragment.make(pageRefer)
            "video" -> return SearchVideoListFragment.make(pageRefer)
            "course " -> return SearchCourseListFragment.make(pageRefer)
        }
        return SearchImageListFragment.make(pageRefer)
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
    }
}
