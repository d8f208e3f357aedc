/*
 * Placeholder view holder for feed cards that binds nothing. make builds its view through
 * BaseViewHolder.makeView, given this class.
 */
package com.ss.android.evvidex.feed.view

import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard

@LayoutResource(R.layout.layout_item_empty)
class EmptyFeedViewHolder(v: View) : BaseViewHolder<FeedCard>(v) {

    override fun init() {
    }

    /**
     * Ignores the card, so every item looks the same.
     */
    override fun updateWithItem(item: FeedCard) {
    }

    companion object {
        fun make() = BaseViewHolder.makeView(EmptyFeedViewHolder::class.java).let {
            EmptyFeedViewHolder(it)
        }
    }
}
