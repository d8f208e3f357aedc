/*
 * Single-choice tag list that keeps the pick in each TagEntity's isSelectedToTop flag, so the
 * state lives on the shared objects and a flag set before the adapter was built shows as already
 * checked. A tap on a row's root clears every flag, sets the tapped one and redraws.
 * getSelectedTag returns the first flagged tag, or null if none is.
 */
package com.ss.android.evvidex.detail.circle

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.TagEntity

class TopCircleDialogTagAdapter(val tags: List<TagEntity>) :
    BaseQuickAdapter<TagEntity, BaseViewHolder>(R.layout.layout_top_circle_tag_list_item, tags) {

    init {
        onItemChildClickListener = object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                if (position >= 0 && position < data.size) {
                    when (view.id) {
                        R.id.dialog_top_topic_ll_root -> {
                            // Clearing first keeps at most one flag set, so a tap on another row
                            // moves the check instead of adding one.
                            clearCheckStatus()
                            data[position].isSelectedToTop = true
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: TagEntity?) {
        if (helper == null || item == null) return
        helper.setText(R.id.dialog_top_topic_tv_tag_name, item.tag_name)
            .setVisible(R.id.dialog_top_topic_iv_selected, item.isSelectedToTop)
            .addOnClickListener(R.id.dialog_top_topic_ll_root)
    }

    private fun clearCheckStatus() {
        for (tagEntity in data) {
            tagEntity.isSelectedToTop = false
        }
    }

    fun getSelectedTag():TagEntity?{
        for (tagEntity in data) {
            if (tagEntity.isSelectedToTop) {
                return tagEntity
            }
        }
        return null
    }
}
