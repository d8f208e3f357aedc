/*
 * Renders SimpleOperationModel entries as text rows for a small menu panel. Each bind sets the
 * label, a highlight color for the selected entry and centered or left alignment. It also sets a
 * background that rounds only the outer end of the list: the last row when the panel drops down,
 * the first row otherwise.
 */
package com.ss.android.evvidex.circle.adapter

import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.SimpleOperationModel
import com.ss.android.evvidex.common.util.LogcatUtils

class SimpleOperationAdapter(data: ArrayList<SimpleOperationModel>, private val isDropDown: Boolean) : BaseQuickAdapter<SimpleOperationModel, BaseViewHolder>(R.layout.layout_simple_operation, data) {

    override fun convert(helper: BaseViewHolder?, item: SimpleOperationModel?) {
        item?.let { updateText(helper, it) }
    }

    private fun updateText(helper: BaseViewHolder?, item: SimpleOperationModel) {
        if (helper == null) return
        val itemTextView =
                helper.getView<TextView>(R.id.simple_operation_content) ?: return

        itemTextView.text = item.operationName
        itemTextView.setTextColor(if (item.isSelected) itemTextView.resources.getColor(R.color.hongse_4) else itemTextView.resources.getColor(R.color.gray_22))
        if (item.isTextCentered) {
            itemTextView.gravity = Gravity.CENTER
        } else {
            itemTextView.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        }

        // The row's position is compared against the shared data list to decide which end of the
        // list it sits at.
        val position = helper.adapterPosition
        LogcatUtils.e("Circle viewholder position: $position")

        if (isDropDown) {
            // Example: with four entries in drop-down mode, position 3 gets the lower-corner
            // drawable and positions 0 to 2 get plain white. White is set explicitly because a
            // reused row may still carry a corner drawable from an earlier bind.
            if (position == data.size - 1) {
                itemTextView.setBackgroundResource(R.drawable.bg_white_lower_corner_8dp)
            } else {
                itemTextView.setBackgroundColor(Color.WHITE)
            }
        } else {
            if (position == 0) {
                itemTextView.setBackgroundResource(R.drawable.bg_white_upper_corner_8dp)
            } else {
                itemTextView.setBackgroundColor(Color.WHITE)
            }
        }
    }
}
