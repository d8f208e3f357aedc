/*
 * Renders one filter group as a title followed by a horizontal list of its options, which are
 * handed to a FilterOptionAdapter. Option taps come up from the option holders. In a single-choice
 * group, a newly checked option unchecks every sibling by name before the list is redrawn. Every
 * tap, whether it checks or unchecks, is then passed on with the group's type through
 * checkedAction.
 */
package com.ss.android.evvidex.photographicEquipment.filter.headerfilter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterParamsModel

import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.layout_equipment_filter_option_types_view)
class FilterParamItemViewHolder(itemView: View) : BaseViewHolder<FilterParamsModel>(itemView) {

    public var checkedAction: Action2<String, FilterOptionModel>? = null

    private lateinit var mOptionsAdapter: FilterOptionAdapter

    /**
     * 当前绑定的组
     */
    private lateinit var mItem: FilterParamsModel

    /**
     * 选项列表
     */
    private lateinit var mRecyclerOptions: RecyclerView

    /**
     * 组名称
     */
    private lateinit var mTvTypeName: TextView

    override fun init() {
        mTvTypeName = itemView.findViewById(R.id.tv_filter_option_type_name)
        mOptionsAdapter = FilterOptionAdapter()
        var recyclerOptions = itemView.findViewById<RecyclerView>(R.id.recycler_filter_options_list)
        recyclerOptions.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerOptions.adapter = mOptionsAdapter
        // Leaves a 6dp gap between option tags and no line gap, because the options form a single
        // horizontal row.
        val itemSpacing = 6.dp.toInt()
        val lineSpacing = 0.dp.toInt()
        recyclerOptions.addItemDecoration(GridDividerItemDecoration(itemSpacing, lineSpacing, getResourceColor(R.color.white)))
        mRecyclerOptions = recyclerOptions
    }

    override fun updateWithItem(item: FilterParamsModel) {
        mItem = item
        mTvTypeName.text = item.name + "："

        // This is rebuilt on each bind. The closure reads mItem, which holds the group that is
        // bound now.
        mOptionsAdapter.checkedAction = Action1<FilterOptionModel> { option: FilterOptionModel ->
            if (mItem.isSingleChoice() && option.isChecked) {
                // Matching is by name. For example, checking "B" in A, B, C sets B to true and A
                // and C to false. Unchecking in a single-choice group skips this step, so the
                // group can be left with nothing selected.
                mItem.optionList().forEach {
                    it.isChecked = it.name == option.name
                }
                // Uses a full refresh because options at other positions may have changed state.
                mOptionsAdapter.notifyDataSetChanged()
            }
            // Runs for every toggle, including unchecks, with the group type as the key.
            checkedAction?.action(mItem.type, option)
        }

        mOptionsAdapter.setItems(item.optionList())
        mOptionsAdapter.notifyDataSetChanged()
    }

    companion object {
        fun make(parent: ViewGroup?): FilterParamItemViewHolder {
            return FilterParamItemViewHolder(makeView(FilterParamItemViewHolder::class.java, parent))
        }
    }
}
