/*
 * Binds one category row in the circle discovery list: it shows the category name and styles the
 * row by its selected state. Selection styling can also be reapplied on its own, without a full
 * rebind.
 */
package com.ss.android.evvidex.circle.viewholder

import android.graphics.Typeface
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.model.CircleDiscoverCategoryModel
import com.ss.android.evvidex.common.base.recycler.bind

class CircleDiscoverCategoryViewHolder(v: View) : BaseViewHolder(v) {
    private val rootRl by bind<RelativeLayout>(v, R.id.item_circle_discover_category_root)
    private val selectionV by bind<View>(v, R.id.item_circle_discover_category_selection)
    private val nameTv by bind<TextView>(v, R.id.item_circle_discover_category_name)

    /**
     * A null item leaves whatever the recycled row last showed.
     */
    fun updateWithItem(item: CircleDiscoverCategoryModel?) {
        item?.run {
            updateName(item)
            setSelectViewStatus(isSelected)
        }
    }

    private fun updateName(item: CircleDiscoverCategoryModel) {
        nameTv.text = item.name
    }

    /**
     * Selected rows show the indicator with bold hongse_4 text on white. Unselected rows hide it
     * and use regular gray_22 text on gray_f8, so all four properties change together.
     */
    fun setSelectViewStatus(isSelected: Boolean) {
        selectionV.visibility = if (isSelected) View.VISIBLE else View.GONE
        nameTv.setTextColor(itemView.resources.getColor(if (isSelected) R.color.hongse_4 else R.color.gray_22))
        nameTv.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        rootRl.setBackgroundColor(itemView.resources.getColor(if (isSelected) R.color.white else R.color.gray_f8))
    }
}
