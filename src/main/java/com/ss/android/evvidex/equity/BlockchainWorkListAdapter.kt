/*
 * Drives the work list on top of a load-more recycler adapter, choosing for each item between an
 * empty-state row and a regular work row. Regular rows receive the page lifecycle and the button
 * callback, and their item clicks are routed to the adapter's own itemClickAction.
 */
package com.ss.android.evvidex.equity

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks.Companion.Image

import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 *  作品存证列表
 */
class BlockchainWorkListAdapter(
    private val lifecycle: PageLifecycle,
    private val btnAction: Action1<Image>
) : BaseRecyclerWithLoadMoreAdapter<Image>() {

    companion object {
        private const val EMPTY_TYPE = -1
        private const val COMMON_TYPE = 0
    }

    /**
     * The forwarder reads the adapter's itemClickAction at click time, so a listener set after the
     * holder is created still receives clicks. If no listener is set, the click is dropped.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<Image> {
        return when(viewType) {
            EMPTY_TYPE -> {
                BlockchainWorkItemEmptyViewHolder.make(parent)
            }
            else -> {
                BlockchainWorkItemViewHolder.make(lifecycle, btnAction, parent).apply {
                    itemClickAction = object : Action1<BaseViewHolder<Image>> {
                        override fun action(viewHolder: BaseViewHolder<Image>) {
                            this@BlockchainWorkListAdapter.itemClickAction?.action(viewHolder)
                        }
                    }
                }
            }
        }
    }

    /**
     * An item flagged isEmptyData maps to the empty row. When there are no items at all, the
     * position is never indexed and the common type is returned.
     */
    override fun getActualItemViewType(actualPosition: Int): Int {
        return if (items.isNotEmpty() && items[actualPosition].isEmptyData) {
            EMPTY_TYPE
        } else {
            COMMON_TYPE
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<Image>, actualPosition: Int) {
        holder.position = actualPosition
        holder.setItem(items.get(actualPosition))
    }
}
