/*
 * Load-more listener that ignores every request for more items.
 */
package com.ss.android.evvidex.find.controller

import com.chad.library.adapter.base.BaseQuickAdapter

// empty listener
internal object SearchAllLoadMoreListener: BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {}
}
