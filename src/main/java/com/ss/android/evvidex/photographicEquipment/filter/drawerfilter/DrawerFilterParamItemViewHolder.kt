/*
 * Shows one filter parameter group in the drawer: its name above a three-column grid of options
 * backed by its own DrawerFilterOptionAdapter. init builds the grid once per holder, while
 * updateWithItem rebinds the name, the tap callback and the option list each time. A tap on an
 * option comes up from the inner adapter; in a single-choice group it first unchecks the other
 * options, then the group's type and the option are passed on through checkedAction.
 */
package com.ss.android.evvidex.photographicEquipment.filter.drawerfilter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.layout_equipment_drawer_filter_option_types_view)
class DrawerFilterParamItemViewHolder(itemView: View) : BaseViewHolder<FilterParamsModel>(itemView) {

    /**
     * Receives the group's type string and the tapped option; DrawerFilterParamsAdapter sets it
     * when it creates this holder.
     */
    var checkedAction: Action2<String, FilterOptionModel>? = null

    private lateinit var mTvTypeName: TextView
    private lateinit var mOptionsAdapter: DrawerFilterOptionAdapter
    private lateinit var mRecyclerOptions: RecyclerView

    companion object {

        fun make(parent: ViewGroup?): DrawerFilterParamItemViewHolder {
            val view = BaseViewHolder.makeView(DrawerFilterParamItemViewHolder::class.java, parent)
            return DrawerFilterParamItemViewHolder(view)
        }

    }

    override fun init() {
        mTvTypeName = itemView.findViewById(R.id.tv_drawer_filter_option_type_name)
        mOptionsAdapter = DrawerFilterOptionAdapter()

        // This local shadows the field and is stored into it at the end of init.
        val mRecyclerOptions = itemView.findViewById<RecyclerView>(R.id.recycler_drawer_filter_options_list)
        mRecyclerOptions.layoutManager = GridLayoutManager(itemView.context, 3)
        mRecyclerOptions.adapter = mOptionsAdapter
        // The decoration is added once here, because adding it on each bind would stack one more
        // decoration every time.
        mRecyclerOptions.addItemDecoration(GridDividerItemDecoration(
                7.getDp().toInt(), 8.getDp().toInt(), getResourceColor(R.color.white)))
        this.mRecyclerOptions = mRecyclerOptions
    }

    override fun updateWithItem(item: FilterParamsModel) {
        mTvTypeName.text = item.name

        // Rebuilt on each bind so it closes over the current group, and assigned before setItems
        // so option holders the inner adapter creates afterward receive it.
        mOptionsAdapter.checkedAction = object : Action1<FilterOptionModel> {
            override fun action(option: FilterOptionModel) {

                // 单选时，首先将原来选择的取消
                if (item.isSingleChoice() && option.isChecked) {
                    item.optionList()?.forEach {
                        it.isChecked = it.name == option.name
                    }
                    // A full refresh redraws the cells whose checks were just cleared.
                    mOptionsAdapter.notifyDataSetChanged()
                }
                // Forwarded for every tap, whether it checked or unchecked the option and whatever
                // the group's choice mode.
                checkedAction?.action(item.type, option)
            }
        }
        mOptionsAdapter.setItems(item.optionList())
        mOptionsAdapter.notifyDataSetChanged()
    }

}
