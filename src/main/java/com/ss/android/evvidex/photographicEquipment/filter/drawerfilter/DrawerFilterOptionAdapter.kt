/*
 * Recycler adapter for the option cells of one drawer filter group; each holder receives
 * checkedAction once, when it is created, and each bind hands it an item and its position.
 */
package com.ss.android.evvidex.photographicEquipment.filter.drawerfilter

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import platform.util.action.Action1

class DrawerFilterOptionAdapter : BaseRecyclerAdapter<FilterOptionModel>() {

    var checkedAction: Action1<FilterOptionModel>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FilterOptionModel> {
        val viewHolder = DrawerFilterOptionItemViewHolder.make(parent)
        // The action is copied only at creation, so holders made before checkedAction changes keep
        // the earlier value, possibly null.
        viewHolder.checkedAction = checkedAction
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FilterOptionModel>, actualPosition: Int) {
        // Position is stored before setItem so the holder knows its index when it updates.
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }

}
