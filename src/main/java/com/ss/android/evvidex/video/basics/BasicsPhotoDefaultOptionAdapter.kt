/*
 * Renders brand and model search options as tags and tracks one selected index, with -1 meaning
 * none. Each item's isSelected flag sets its colors in convert. The select and unselect methods
 * change that flag and redraw only the affected row, offset by the header count.
 */
package com.ss.android.evvidex.video.basics

import android.util.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.video.basics.model.BasicsSearchOptionModel
import android.widget.TextView

class BasicsPhotoDefaultOptionAdapter(data: ArrayList<BasicsSearchOptionModel>)
    : BaseQuickAdapter<BasicsSearchOptionModel, BaseViewHolder>(R.layout.layout_paid_course_filter_tag_cell, data) {

    /**
     * Starts at 0, so before any call getSelectedTag returns the first item whenever the list is
     * not empty.
     */
    var selectedIndex = 0

    companion object {
        const val MODEL_OTHERS = "其他"
        const val MODEL_ALL = "全部"
    }

    override fun convert(helper: BaseViewHolder?, item: BasicsSearchOptionModel?) {
        helper ?: return
        item ?: return
        val textTag = helper.getView<TextView>(R.id.tag)
        // Items whose model equals MODEL_ALL show only the brand name; others show brand name and
        // model joined with no space.
        if (item.model == MODEL_ALL) {
            textTag.text = item.brandName
        } else {
            textTag.text = "${item.brandName}${item.model}"
        }
        Log.d("BlogPicDetail", "item brand: ${item.brand}, model: ${item.model}, is selected: ${item.isSelected}")
        if (item.isSelected) {
            textTag.setTextColor(helper.itemView.context.resources.getColor(R.color.pinkff1866))
            textTag.setBackgroundResource(R.drawable.bg_fdecf2_corner_14dp)
        } else {
            textTag.setTextColor(helper.itemView.context.resources.getColor(R.color.gray_6d6f73))
            textTag.setBackgroundResource(R.drawable.bg_white_corner_14dp)
        }
        // Click handling is registered on the tag view, so the owner's child click listener
        // receives taps on it.
        helper.addOnClickListener(R.id.tag)
    }

    fun onTagSelected(selectedIndex: Int) {
        val count = data.size
        // Out-of-range indexes are ignored. This sets the flag on the new item only and leaves the
        // previous item's flag to onTagUnselected.
        if (selectedIndex in 0 until count) {
            this.data[selectedIndex].isSelected = true
            // Adapter positions include header views, so the data index is shifted by
            // headerLayoutCount; for example, index 2 with one header redraws position 3.
            notifyItemChanged(selectedIndex + headerLayoutCount)
            this.selectedIndex = selectedIndex
        }
    }

    fun onTagUnselected() {
        val selectedIndex = selectedIndex
        // Does nothing when nothing is selected; an index beyond the list is reset to -1 without
        // touching any item.
        if (selectedIndex != -1) {
            if (selectedIndex in 0 until data.size) {
                this.data[selectedIndex].isSelected = false
                notifyItemChanged(selectedIndex + headerLayoutCount)
            }
            this.selectedIndex = -1
        }
    }

    fun getSelectedTag(): BasicsSearchOptionModel? {
        return if (data.isEmpty() || selectedIndex == -1) {
            null
        } else {
            // Returns the result of clone() rather than the list entry itself.
            data[selectedIndex].clone()
        }
    }
}
