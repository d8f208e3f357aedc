/*
 * Outer recycler adapter that lists the drawer's filter parameter groups, each bound to a
 * DrawerFilterParamItemViewHolder. A tap travels from an option cell to its group holder and then
 * to this adapter, which reports it as the group type and the option.
 */
package com.ss.android.evvidex.photographicEquipment.filter.drawerfilter

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel
import platform.util.action.Action2

class DrawerFilterParamsAdapter : BaseRecyclerAdapter<FilterParamsModel>() {

    var checkedAction: Action2<String, FilterOptionModel>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FilterParamsModel> {
        val holder = DrawerFilterParamItemViewHolder.make(parent)
        // The holder gets a wrapper that reads this adapter's checkedAction at call time, so the
        // listener can be set or replaced after holders exist.
        holder.checkedAction = object : Action2<String, FilterOptionModel> {
            override fun action(type: String, options: FilterOptionModel) {
                this@DrawerFilterParamsAdapter.checkedAction?.action(type, options)
            }
        }
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FilterParamsModel>, actualPosition: Int) {
        // Position is stored before setItem, as in the option adapter.
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }

}
