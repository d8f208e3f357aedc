/*
 * Binds beat categories to cells, drawing each name dark when selected and grey otherwise;
 * selectItem clears every flag before setting the chosen one, so exactly one ends up selected.
 * Taps on the name view reach the adapter's child click listener.
 */
package com.ss.android.evvidex.publish.beat

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R

class BeatCategoryListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.layout_beat_category_cell) {

    override fun convert(holder: BaseViewHolder, o: Any) {
        bindItem(holder, o as BeatCategoryModel?)
    }

    protected fun bindItem(holder: BaseViewHolder?, model: BeatCategoryModel?) {
        if (holder == null) {
            return
        }

        // A null model shows an empty name in grey.
        val name: String = model?.name ?: ""
        holder.setText(R.id.beat_category_cell_tv_name, name)

        holder.setTextColor(R.id.beat_category_cell_tv_name,
                Color.parseColor(if (model != null && model.selected) "#222222" else "#A6A6A6"))

        holder.addOnClickListener(R.id.beat_category_cell_tv_name)
    }

    fun selectItem(index: Int) {
        val size: Int = data.size
        // Out-of-range indexes, including any index on an empty list, change nothing and skip the
        // refresh.
        if (index in 0..(size - 1)) {
            for (model in data) {
                (model as BeatCategoryModel).selected = false
            }
            (data[index] as BeatCategoryModel).selected = true

            // A full refresh is used because the previously selected row isn't tracked and must
            // also be redrawn.
            notifyDataSetChanged()
        }
    }

}
