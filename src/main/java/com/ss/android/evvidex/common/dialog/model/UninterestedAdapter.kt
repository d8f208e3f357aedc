/*
 * Fills one TextView per row of the uninterested list with each DislikeModel's content text.
 */
package com.ss.android.evvidex.common.dialog.model

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R

class UninterestedAdapter: BaseQuickAdapter<DislikeModel, BaseViewHolder> (
    R.layout.layout_item_uninterested) {

    override fun convert(helper: BaseViewHolder?, model: DislikeModel?) {
        if (helper == null || model == null) return
        // A null holder or model, or a missing text view, leaves the row unchanged.
        val content: TextView? = helper.getView(R.id.uninterested_item_content)
        content?.text = model.content
    }
}
