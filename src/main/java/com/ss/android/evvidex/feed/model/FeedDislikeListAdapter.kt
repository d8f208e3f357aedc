/*
 * Shows the reasons in a feed dislike dialog list. convert fills each row's text and optional tip
 * icon. A bind with payloads also sets the selection mark from the item's selected flag.
 */
package com.ss.android.evvidex.feed.model

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.model.DislikeModel

/**
 * For feed dialog dislike list items
 */
class FeedDislikeListAdapter(resId: Int, private val reasons: MutableList<DislikeModel>) : BaseQuickAdapter<DislikeModel, BaseViewHolder>(resId, reasons) {

    override fun convert(helper: BaseViewHolder?, item: DislikeModel?) {
        helper?.apply {
            val dislikeText = getView<TextView>(R.id.tv_dislike_item)
            dislikeText?.let {
                // A null item or null content gives an empty label.
                it.text = item?.content ?: ""
            }
            val dislikeTipImage = getView<ImageView>(R.id.img_dislike_tip)
            if (dislikeTipImage != null && item != null) {
                // A reason with no tipIconRes leaves the tip image as it already was.
                item.tipIconRes?.let {
                    dislikeTipImage.setImageResource(it)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val item = getItem(position)
        // The selection icon is set only when payloads are present and the item exists at that
        // position.
        if (payloads.isNotEmpty() && item != null && item is DislikeModel) {
            val selectView = holder.getView<ImageView>(R.id.img_dislike_selected)
            selectView?.setImageResource(if (item.selected) R.drawable.search_circle_child_list_selected_icon else R.drawable.video_contest_item_unselected)
        }
    }
}
