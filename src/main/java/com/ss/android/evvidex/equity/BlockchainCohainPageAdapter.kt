/*
 * Pager adapter that builds one BlockchainCochainWorkListFragment per tab model and picks its
 * cochain state from the tab's name. setTitles copies the titles in, and getCount follows that
 * list, so the pager sees no pages until titles are set.
 */
package com.ss.android.evvidex.equity

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.view.tablayout.TabModel

class BlockchainCohainPageAdapter(fm: FragmentManager, private val mPageRefer: PageRefer) :
        EvviDexFragmentStatePageAdapter(fm) {

    private val titles: ArrayList<TabModel> = ArrayList()

    fun setTitles(titles: ArrayList<TabModel>){
        this.titles.clear()
        this.titles.addAll(titles)
    }

    fun getTitles(): ArrayList<TabModel> = titles

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        // Names must match the home fragment's tab titles exactly. The first maps to
        // STATUS_COCHAIN_TODO, the second to STATUS_COCHAIN_DONE, and any other name gets state 0.
        return when(titles[position].name) {
            "未存证供稿" -> {
                BlockchainCochainWorkListFragment.make(mPageRefer, BlockchainCochainWorkListFragment.STATUS_COCHAIN_TODO)
            }
            "已存证供稿" -> {
                BlockchainCochainWorkListFragment.make(mPageRefer, BlockchainCochainWorkListFragment.STATUS_COCHAIN_DONE)
            }
            else -> {
                BlockchainCochainWorkListFragment.make(mPageRefer, 0)
            }
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        try {
            super.finishUpdate(container)
        } catch (exception: NullPointerException) {
            LogcatUtils.logException(exception)
            LogUtil.e("Catch the NullPointerException in HomePagerAdapter.finishUpdate")
        }
    }
}
