/*
 * Asks the fragment for more list data when the adapter requests it, but skips the request while
 * the adapter holds no items.
 */
package com.ss.android.evvidex.detail.controller

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.detail.model.PostCollectionAdapter

/**
 * 列表加载更多监听
 */
internal class FeedLoadMoreListener(private val adapter: PostCollectionAdapter, private val fragment: BlogDetailCollectionFragment) : BaseQuickAdapter.RequestLoadMoreListener {

    override fun onLoadMoreRequested() {
        if (adapter.data.size != 0) {
            fragment.getListData(true)
        }
    }
}
