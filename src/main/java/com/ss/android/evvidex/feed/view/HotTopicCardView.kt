/*
 * Fills a two-column grid of recommended topics and links to the hot topic list. updateTopicViews
 * does all the work on each call. It resets the layout manager, swaps the divider decoration and
 * builds a fresh adapter with the topics. It then rebinds the see-all and item click handlers,
 * which open an activity only when the lifecycle resolves to one.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.detail.controller.NewTopicPageActivity
import com.ss.android.evvidex.feed.controller.HotTopicActivity
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import platform.android.extension.bind
import platform.http.PageLifecycle

/**
 * 热门话题容器卡片View
 */
class HotTopicCardView : RelativeLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_hot_topic, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_hot_topic, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_hot_topic, this)
    }

    private val mRecyclerView by bind<RecyclerView>(R.id.feed_hot_topic_rv)
    private val mViewAllTv by bind<TextView>(R.id.feed_hot_topic_see_all)

    /**
     * Kept as one instance so updateTopicViews can remove it before adding it again; the dp sizes
     * are truncated to ints.
     */
    private val itemDecoration = GridDividerItemDecoration(20.getDp().toInt(), 8.getDp().toInt(), getResourceColor(R.color.sezhi_1))

    fun updateTopicViews(lifecycle: PageLifecycle, topics: List<RecommendTopicItemModel>) {
        mRecyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        // Removing first keeps repeated updates from stacking dividers on the RecyclerView.
        mRecyclerView.removeItemDecoration(itemDecoration)
        mRecyclerView.addItemDecoration(itemDecoration)
        // A new adapter per call drops the old data and the old item listener.
        val adapter = FeedHotTopicAdapter()
        mRecyclerView.adapter = adapter
        adapter.setNewData(topics)

        mViewAllTv.setOnClickListener {
            //点击进入热门话题列表
            lifecycle.toActivity()?.apply {
                // Falls back to an empty page name when the lifecycle yields no page refer.
                this.startActivity(HotTopicActivity.make(lifecycle.toPageRefer()?.pageName ?: ""))
            }
        }

        adapter.setOnItemClickListener { quickAdapter, _, position ->
            lifecycle.toActivity()?.apply {
                val item = quickAdapter.getItem(position)
                // The type check skips any position whose item is not a topic model, including a
                // null item.
                if (item is RecommendTopicItemModel) {
                    startActivity(NewTopicPageActivity.makeIntent(pageName, item.id.toString(), ""))
                }
            }
        }
    }
}
