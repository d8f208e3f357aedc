/*
 * Shows an assignment card's text in a feed row. init looks up the TextView once, and each
 * updateWithItem call copies the card's assignmendCard text into it.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import platform.android.extension.findViewByIdCompat

@LayoutResource(R.layout.feed_list_item_assignment)
class FeedAssignmentViewHolder(itemView: View)
    : BaseViewHolder<FeedCard>(itemView) {

    private lateinit var tvAssignment: TextView

    override fun init() {
        // Must run before updateWithItem, because tvAssignment is lateinit.
        tvAssignment = itemView.findViewByIdCompat(R.id.assignment_text) as TextView
    }

    override fun updateWithItem(item: FeedCard) {
        val assignmendCard = item.assignmendCard
        // The text is replaced on every bind, so no text from a recycled row is left showing.
        tvAssignment.text = assignmendCard.text
    }

    companion object {

        @JvmStatic
        fun make(): FeedAssignmentViewHolder {
            return FeedAssignmentViewHolder(BaseViewHolder.makeView(FeedAssignmentViewHolder::class.java))
        }
    }
}
