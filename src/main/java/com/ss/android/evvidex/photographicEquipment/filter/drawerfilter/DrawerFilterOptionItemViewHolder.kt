/*
 * Shows one filter option as a CheckedTextView inside a tappable frame. A tap flips the check,
 * writes the new state back into the option model, and then reports that model through
 * checkedAction. make builds the view through BaseViewHolder.makeView, and updateWithItem relies
 * on init having filled both lateinit views.
 */
package com.ss.android.evvidex.photographicEquipment.filter.drawerfilter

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

@LayoutResource(R.layout.layout_equipment_drawer_filter_option_item_view)
class DrawerFilterOptionItemViewHolder(itemView: View) : BaseViewHolder<FilterOptionModel>(itemView) {

    var checkedAction: Action1<FilterOptionModel>? = null

    private lateinit var mFlTagRootView: FrameLayout
    private lateinit var mCbTagStateView: CheckedTextView

    companion object {

        fun make(parent: ViewGroup?): DrawerFilterOptionItemViewHolder {
            val view = BaseViewHolder.makeView(DrawerFilterOptionItemViewHolder::class.java, parent)
            return DrawerFilterOptionItemViewHolder(view)
        }

    }

    override fun init() {
        mFlTagRootView = itemView.findViewById(R.id.fl_drawer_filter_option_root_view)
        mCbTagStateView = itemView.findViewById(R.id.cb_drawer_filter_option_state_view)
    }

    override fun updateWithItem(item: FilterOptionModel) {
        mCbTagStateView.text = item.name
        mCbTagStateView.isChecked = item.isChecked

        // The listener is set again on every bind so a recycled cell acts on the item it now
        // shows, not the one it showed before.
        mFlTagRootView.noDoubleClick(rx.functions.Action1<Void> {
            mCbTagStateView.toggle()
            // The model is updated after the toggle so the callback sees the new state: tapping an
            // unchecked option passes it on with isChecked true.
            item.isChecked = mCbTagStateView.isChecked
            checkedAction?.action(item)
        })
    }

}
