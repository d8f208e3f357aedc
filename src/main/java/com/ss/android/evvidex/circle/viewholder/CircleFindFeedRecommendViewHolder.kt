/*
 * Holder for a feed card that shows recommended circles as a list inside a
 * CircleFindFeedRecommendView. On the first bind it creates the adapter, item click listener and
 * "view more" footer; each later bind only replaces the list data. Circle taps and the footer tap
 * are reported through circleClickAction and moreClickAction, which the owner assigns.
 */
package com.ss.android.evvidex.circle.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.adapter.HorizontalCircleAdapter
import com.ss.android.evvidex.circle.view.CircleFindFeedRecommendView
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.publish.circle.TCTag

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class CircleFindFeedRecommendViewHolder(private val pageLifecycle: PageLifecycle, v: View) : BaseViewHolder<FeedCard>(v) {
    var circleClickAction: Action1<TCTag>? = null
    var moreClickAction: Action0? = null
    /**
     * Holders are reused across binds, so this flag keeps the adapter and footer from being
     * created more than once.
     */
    private var isInited: Boolean = false
    private var adapter: HorizontalCircleAdapter? = null

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup): CircleFindFeedRecommendViewHolder {
            val contentContext = parent.context
            val view = CircleFindFeedRecommendView(contentContext)
            return CircleFindFeedRecommendViewHolder(pageLifecycle, view)
        }
    }

    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        val recommendCircleListModel = item.recommendCircleListModel
        // A missing model or topics list yields an empty list, which clears circles left from a
        // previous card.
        val list = recommendCircleListModel?.topics?.map {
            TCTag().fromTagModel(it)
        } ?: mutableListOf()

        // make always builds a CircleFindFeedRecommendView, so holders created through it always
        // take this branch.
        if (itemView is CircleFindFeedRecommendView) {
            if (!isInited) {
                adapter = HorizontalCircleAdapter(pageLifecycle)
                // The tapped circle is read from the adapter's current items by position, so it
                // matches the latest setNewData.
                adapter?.setOnItemClickListener { adapter, _, position ->
                    val tag = adapter.getItem(position) as TCTag
                    circleClickAction?.action(tag)
                }
                (itemView as CircleFindFeedRecommendView).init(adapter!!, null, null)
                val moreStr = itemView.resources.getString(R.string.view_more)
                (itemView as CircleFindFeedRecommendView).addMoreAsFooter(moreStr, false, 56.dp.toInt()) {
                    moreClickAction?.action()
                }
                isInited = true
            }
            (itemView as CircleFindFeedRecommendView).setNewData(list)
        }
    }

    /**
     * Exposes the inner list, for example to the owning screen. Returns null when itemView is some
     * other view type.
     */
    fun recyclerView(): RecyclerView? {
        return (itemView as? CircleFindFeedRecommendView)?.recyclerView
    }
}
