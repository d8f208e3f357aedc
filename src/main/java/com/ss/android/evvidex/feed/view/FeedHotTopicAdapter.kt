/*
 * Adapter for the hot-topic grid. Each row shows the topic's name, and when itemWidth is positive
 * every row is forced to that width.
 */
package com.ss.android.evvidex.feed.view

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

class FeedHotTopicAdapter : BaseQuickAdapter<RecommendTopicItemModel, BaseViewHolder>(R.layout.layout_feed_hot_topic_item) {

    var itemWidth = 0
    override fun convert(helper: BaseViewHolder?, item: RecommendTopicItemModel?) {
        if (helper != null && item != null) {
            helper.setText(R.id.feed_hot_topic_item_tv, item.name)
            // itemWidth stays 0 unless the caller sets it, and then the width from the inflated
            // layout is kept.
            if (itemWidth > 0) {
                val layoutParams = helper.itemView.layoutParams
                layoutParams.width = itemWidth
                helper.itemView.layoutParams = layoutParams
            }
        }
    }
}
