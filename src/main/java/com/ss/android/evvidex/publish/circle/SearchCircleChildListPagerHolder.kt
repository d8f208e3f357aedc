/*
 * Holds one search pager page and loads it for a circle type int.
 */
package com.ss.android.evvidex.publish.circle

import android.view.View

import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.publish.circle.search.SearchCircleChildListView

import platform.http.PageLifecycle

class SearchCircleChildListPagerHolder(private val mLifecycle: PageLifecycle,
                                       private val mRootView: View):BaseReusePagerAdapter.Holder<Any>(mRootView) {

    /**
     * The item must be an Int, or the cast throws.
     */
    override fun updateWithItem(o: Any) {
        updateWithItem(o as Int)
    }

    /**
     * Roots that are not a SearchCircleChildListView are ignored.
     */
    fun updateWithItem(item: Int) {
        (mRootView as? SearchCircleChildListView)?.initView(mLifecycle, item)
    }
}
