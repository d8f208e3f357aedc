/*
 * Binds a feed card's recommended topics into a horizontally scrolling grid, and hides the whole
 * row when the card has no topic model or an empty topic list. Each bind rebuilds the layout
 * manager and adapter, reattaches the two dividers and sets new click listeners. "See all" opens
 * HotTopicActivity with the referring page name. A tapped topic opens NewTopicPageActivity with
 * that topic's id. The PageLifecycle given to make supplies the host activity and the page name,
 * and when it yields no activity the clicks do nothing.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity
import com.ss.android.evvidex.feed.controller.HotTopicActivity
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_feed_hot_topic)
class FeedHotCircleHolder(v: View, private val lifecycle: PageLifecycle) : BaseViewHolder<FeedCard>(v) {

    private val mViewAllTv by bind<TextView>(itemView, R.id.feed_hot_topic_see_all)
    val recyclerView by bind<RecyclerView>(itemView, R.id.feed_hot_topic_rv)

    private val itemDecorationHorizontal = RecycleViewDivider(itemView.context, RecyclerView.HORIZONTAL, R.drawable.shape_divider_20)
    private val itemDecorationVertical = RecycleViewDivider(itemView.context, RecyclerView.VERTICAL, R.drawable.shape_divider_8)
    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        item.recommendTopicModel?.let { recommendTopicModel ->
            if (recommendTopicModel.topics.isNullOrEmpty()) {
                itemView.setVisible(false)
                return
            }

            itemView.setVisible(true)
            // Horizontal grid with half as many spans as topics, at least one
            recyclerView.layoutManager = GridLayoutManager(itemView.context, (recommendTopicModel.topics.size / 2).coerceAtLeast(1), RecyclerView.HORIZONTAL, false)
            // The same decoration objects are reused across binds, so removing them first keeps a
            // rebind from adding them twice and doubling the spacing.
            recyclerView.removeItemDecoration(itemDecorationHorizontal)
            recyclerView.removeItemDecoration(itemDecorationVertical)
            recyclerView.addItemDecoration(itemDecorationHorizontal)
            recyclerView.addItemDecoration(itemDecorationVertical)

            val adapter = FeedHotTopicAdapter()
            // Each cell is 60% of screen_width; for a width of 1080 this truncates to 648.
            adapter.itemWidth = (ScreenUtil.screen_width * 0.6).toInt()
            recyclerView.adapter = adapter
            adapter.setNewData(recommendTopicModel.topics)

            mViewAllTv.setOnClickListener {
                val activity = lifecycle.toActivity()
                // When the lifecycle has no page refer, an empty page name is passed.
                activity?.startActivity(HotTopicActivity.make(lifecycle.toPageRefer()?.pageName ?: ""))
            }

            // The lambda's adapter parameter shadows the local one. A null item at the position
            // ends the handler, and only RecommendTopicItemModel items open a topic page.
            adapter.setOnItemClickListener { adapter, view, position ->
                lifecycle.toActivity()?.let { it ->
                    val item = adapter.getItem(position) ?: return@setOnItemClickListener
                    if (item is RecommendTopicItemModel) {
                        it.startActivity(NewTopicPageActivity.makeIntent(it.pageName, item.id.toString(), ""))
                    }
                }
            }
        } ?: kotlin.run {
            itemView.setVisible(false)
        }
    }

    companion object {

        /**
         * Builds the view with makeView for this holder class and the given parent, then wraps it
         * with the page lifecycle.
         */
        fun make(lifecycle: PageLifecycle, parentView: ViewGroup?): FeedHotCircleHolder {
            val view = makeView(FeedHotCircleHolder::class.java, parentView)
            return FeedHotCircleHolder(view, lifecycle)
        }
    }
}
