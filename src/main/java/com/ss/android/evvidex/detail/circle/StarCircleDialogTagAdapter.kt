/*
 * Single-choice tag list that records the pick as a tag id, toStarTagId, rather than on the tags.
 * A tap on an item's root sets the id and redraws everything. convert shows the check mark on each
 * row whose id matches, and getSelectedTag returns the first such tag. The default -1 means
 * nothing is checked unless some tag has id -1.
 */
package com.ss.android.evvidex.detail.circle

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel

class StarCircleDialogTagAdapter(val tags: List<TagModel>?, var toStarTagId: Int = -1) :
        BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.layout_top_circle_tag_list_item, tags) {

    init {
        onItemChildClickListener = object : OnItemChildClickListener {
            override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View,
                    position: Int
            ) {
                // Guards against positions outside the current data, such as a stale position
                // after the list changed.
                if (position >= 0 && position < data.size) {
                    if (view.id == R.id.dialog_top_topic_ll_root) {
                        toStarTagId = data[position].tagId
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: TagModel?) {
        if (helper == null || item == null) return
        helper.setText(R.id.dialog_top_topic_tv_tag_name, item.tagName)
                .setVisible(R.id.dialog_top_topic_iv_selected, item.tagId == toStarTagId)
                .addOnClickListener(R.id.dialog_top_topic_ll_root)
    }

    fun getSelectedTag(): TagModel? {
        for (tagEntity in data) {
            if (tagEntity.tagId == toStarTagId) {
                return tagEntity
            }
        }
        return null
    }
}
