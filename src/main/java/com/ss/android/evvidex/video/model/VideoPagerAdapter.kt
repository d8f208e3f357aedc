/*
 * Supplies a pager with one fragment per tab model, where each fragment shares the page refer
 * given at construction. setTabList replaces the adapter's own copy of the list, and count, titles
 * and fragments are all read from that copy by position.
 */
package com.ss.android.evvidex.video.model

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.fragment.EvviDexFragmentStatePageAdapter
import com.ss.android.evvidex.feed.controller.FeedVideoFragment
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.video.controller.VideoRcmdFragment

import java.util.ArrayList

class VideoPagerAdapter (fm: FragmentManager, private val pageRefer: PageRefer) : EvviDexFragmentStatePageAdapter(fm) {

    private var tabList = ArrayList<VideoTabModel>();

    /**
     * Copies the entries into the existing list rather than keeping the caller's list, so later
     * changes to the argument do not reach the adapter.
     */
    fun setTabList(mTabList: ArrayList<VideoTabModel>) {
        tabList.clear();
        tabList.addAll(mTabList);
    }

    /**
     * Position must lie in 0 until getCount(), or the list index throws.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return tabList[position].name;
    }

    override fun getCount(): Int {
        return tabList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position);
    }

    /**
     * A "video_recommend" tab gets a recommend fragment that needs only the page refer, while any
     * other type gets a feed fragment built from the tab entry's category and url.
     */
    override fun getItem(position: Int): Fragment? {
        val fragment: Fragment?
        val bundle = Bundle();
        val tabModel = tabList[position];
        // Unknown tab types fall back to the plain video feed
        when(tabModel.type){
            "video" -> {
                fragment = FeedVideoFragment.factory.newInstance(pageRefer, tabModel.entry.category, tabModel.entry.url)
            }
            "video_recommend" -> {
                fragment = VideoRcmdFragment.factory.newInstance(pageRefer)
            }
            else -> {
                fragment = FeedVideoFragment.factory.newInstance(pageRefer, tabModel.entry.category, tabModel.entry.url)
            }
        }
        return fragment;
    }
}
