/*
 * Serves one search result page per entry in mTypeList, inflating each page and handing the type
 * int to its holder, which shares the adapter's PageLifecycle.
 */
package com.ss.android.evvidex.publish.circle

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter

import platform.http.PageLifecycle

class SearchCircleChildListPagerAdapter(private val mLifecycle: PageLifecycle,
                                        private val mTypeList:List<Int>
): BaseReusePagerAdapter<SearchCircleChildListPagerHolder>(true) {

    override fun getItemCount(): Int {
        return mTypeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchCircleChildListPagerHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.layout_search_circle_child_list_body, parent, false)
        return SearchCircleChildListPagerHolder(mLifecycle, root)
    }

    override fun onBindViewHolder(holder: SearchCircleChildListPagerHolder?, position: Int) {
        // The range check drops out-of-range positions; with an empty list 0..-1 is empty, so
        // nothing binds.
        if (holder != null && position in 0..(mTypeList.size - 1)) {
            holder.setItem(mTypeList[position]) // the setter binds the page; the field alone loads nothing
            holder.position = position
        }
    }

    /**
     * Nothing is released when a page is destroyed.
     */
    override fun onDestroyViewHolder(holder: SearchCircleChildListPagerHolder?, position: Int) {
    }

    /**
     * POSITION_NONE marks every page stale, so after notifyDataSetChanged the pager recreates and
     * rebinds all pages.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
