/*
 * Asks the fragment for more data when the staggered adapter requests it, but not while that
 * adapter holds no items.
 */
package com.ss.android.evvidex.detail.controller

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter

/**
 * 瀑布流加载更多监听
 */
internal class StaggerLoadMoreListener(private val adapter: PostListStaggeredAdapter, private val fragment: BlogDetailCollectionFragment) : BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        if (adapter.data.size != 0) {
            fragment.getListData(true)
        }
    }
}
