/*
 * Shows one filter option as a checkable tag. Binding copies the option's name and checked flag
 * into the CheckedTextView. A tap on the root frame toggles the view, writes the new state back
 * into the same model object and then reports that object through checkedAction, so whoever holds
 * the option sees the change without rebinding.
 */
package com.ss.android.evvidex.photographicEquipment.filter.headerfilter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.photographicEquipment.filter.model.FilterOptionModel

import platform.android.extension.noDoubleClick
import platform.util.action.Action1

@LayoutResource(R.layout.layout_equipment_filter_option_item_view)
class FilterOptionItemViewHolder(itemView: View) : BaseViewHolder<FilterOptionModel>(itemView) {

    /**
     * This is read when the tap happens, not when the item is bound, so the latest value set by
     * the owner is used. If it is null, a tap only updates the model.
     */
    public var checkedAction: Action1<FilterOptionModel>? = null

    private lateinit var mCbTagStateView: CheckedTextView

    private lateinit var mFlTagRootView: FrameLayout

    override fun init() {
        mFlTagRootView = itemView.findViewById(R.id.fl_filter_option_root_view)
        mCbTagStateView = itemView.findViewById(R.id.cb_filter_option_state_view)
    }

    override fun updateWithItem(item: FilterOptionModel) {
        mCbTagStateView.text = item.name
        mCbTagStateView.isChecked = item.isChecked
        // The handler is built again on every bind around the current item, so a recycled holder
        // never writes into the option it showed before.
        mFlTagRootView.noDoubleClick {
            mCbTagStateView.toggle()
            item.isChecked = mCbTagStateView.isChecked
            checkedAction?.action(item)
        }
    }

    companion object {
        fun make(parent: ViewGroup?): FilterOptionItemViewHolder {
            return FilterOptionItemViewHolder(makeView(FilterOptionItemViewHolder::class.java, parent))
        }
    }
}
