/*
 * Recycler adapter for filter options. Each holder comes from FilterOptionItemViewHolder.make and
 * is bound by setting its position and the item at that position.
 */
package com.ss.android.evvidex.photographicEquipment.filter.headerfilter

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel

import platform.util.action.Action1

class FilterOptionAdapter : BaseRecyclerAdapter<FilterOptionModel>() {

    var checkedAction: Action1<FilterOptionModel>? = null

    override fun onCreateActualViewHolder(
        parent: ViewGroup?,
        viewType: Int
    ): BaseViewHolder<FilterOptionModel> {
        // The listener is copied into each holder when the holder is created, so changing
        // checkedAction later reaches only holders created after the change.
        return FilterOptionItemViewHolder.make(parent).also {
            it.checkedAction = checkedAction
        }
    }

    override fun onBindActualViewHolder(
        holder: BaseViewHolder<FilterOptionModel>,
        actualPosition: Int
    ) {
        holder.position = actualPosition
        holder.item = items[actualPosition]
    }
}
