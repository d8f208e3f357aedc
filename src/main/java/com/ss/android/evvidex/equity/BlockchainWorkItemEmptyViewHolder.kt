/*
 * Empty-state row for the blockchain work list. It shows a fixed layout and binds nothing from its
 * item, so init and updateWithItem have no body.
 */
package com.ss.android.evvidex.equity

import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks

@LayoutResource(R.layout.layout_blockchain_work_empty_view)
class BlockchainWorkItemEmptyViewHolder : BaseViewHolder<BlockchainCochainWorks.Companion.Image> {

    constructor(itemView: View) : super(itemView)

    override fun init() {

    }

    override fun updateWithItem(item: BlockchainCochainWorks.Companion.Image) {

    }

    companion object {
        /**
         * Builds the row view through BaseViewHolder.makeView, passing this class and the given
         * parent.
         */
        fun make(parent: ViewGroup?): BlockchainWorkItemEmptyViewHolder {
            return BlockchainWorkItemEmptyViewHolder(BaseViewHolder.makeView(BlockchainWorkItemEmptyViewHolder::class.java, parent))
        }
    }
}
