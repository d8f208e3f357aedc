/*
 * Adapter for the list of filter groups. It creates one FilterParamItemViewHolder per group and
 * binds each holder to the group at its position.
 */
package com.ss.android.evvidex.photographicEquipment.filter.headerfilter

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import platform.util.action.Action2

class FilterParamsAdapter : BaseRecyclerAdapter<FilterParamsModel>() {

    public var checkedAction: Action2<String, FilterOptionModel>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FilterParamsModel> {
        // The action is copied into each holder only when the holder is created. It must be set
        // before the list creates its holders, because a later change never reaches holders that
        // already exist.
        return FilterParamItemViewHolder.make(parent).apply { checkedAction = this@FilterParamsAdapter.checkedAction }
    }

    /**
     * actualPosition indexes items directly, so it must be within the range of items.
     */
    override fun onBindActualViewHolder(holder: BaseViewHolder<FilterParamsModel>, actualPosition: Int) {
        holder.position = actualPosition
        holder.item = items[actualPosition]
    }

}
