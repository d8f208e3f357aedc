/*
 * Shows a feed card's recommended topics as a horizontal list with a count tip and a view-more
 * footer, building on BaseFeedTopicViewHolder, which receives the recycler, view-more and footer
 * layout ids through the constructor. This subclass supplies the adapter, the item decoration and
 * the logging hooks that the base calls on tag-detail and view-more clicks. updateWithItem fills
 * the count tip and hands the tag list to mAdapter. setViewMoreAction first lets the base wire the
 * footer, then routes footer clicks to the right-side action and clicks on the whole card to the
 * blank-area action.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedRecommendTopicAdapter

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

@LayoutResource(R.layout.feed_list_item_recommend_topic)
class FeedRecommendTopicViewHolder(
    pageLifecycle: PageLifecycle,
    pageName: String,
    itemView: View
) : BaseFeedTopicViewHolder<BaseViewHolder, FeedRecommendTopicAdapter>(
    pageLifecycle, pageName, itemView, R.id.recycler_view, R.id.tv_view_more_recommend,
    "recommend_circle_area", R.layout.feed_list_item_site_list_last_item
), OnViewRecycledListener {

    private val countTipTv by bind<TextView>(itemView, R.id.tv_circle_count_tip)

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, pItemView: View? = null): FeedRecommendTopicViewHolder {
            // Reuses pItemView when one is given, otherwise builds a new item view for this class.
            return FeedRecommendTopicViewHolder(
                pageLifecycle,
                pageName,
                pItemView ?: com.ss.android.evvidex.common.base.recycler.BaseViewHolder.makeView(FeedRecommendTopicViewHolder::class.java)
            )
        }
    }

    override fun genAdapter(pageLifecycle: PageLifecycle, glideRequest: GlideRequests?): FeedRecommendTopicAdapter {
        return FeedRecommendTopicAdapter(pageLifecycle, glideRequest)
    }

    override fun whenGoToTagDetail(position: Int, feedTagModel: FeedTagModel) {
        // Logged positions are one-based: the first tag, at position 0, is reported as 1.
        LogFacade.recommendInsertAction(feedTagModel.tagId.toString(), "recommend_circle", "", "into", position + 1)
    }

    override fun whenGoToCircleList(viewMoreClickPos: Int) {
        // For example, a click reported as 1 logs the blank-area source; any value outside 0 to 2
        // logs an empty source.
        val source = when (viewMoreClickPos) {
            0 -> "recommend_circle_area_all" // 图标
            1 -> "recommend_circle_area_blank" // 空白地方
            2 -> "recommend_circle_area_right_all" // 加入按钮部分
            else -> ""
        }
        ButtonClickLogHelper.clickViewMoreCircleAll(pageName, source)
    }

    override fun setViewMoreAction(
        footerView: View,
        viewMoreAction: Action1<Void>,
        rightViewMoreAction: Action1<Void>,
        blankViewMoreAction: Action1<Void>
    ) {
        super.setViewMoreAction(footerView, viewMoreAction, rightViewMoreAction, blankViewMoreAction)
        // Sets the footer to the adapter's item width so it is sized like the list items.
        footerView.layoutParams.width = mAdapter.getItemWidth(footerView.context)
        footerView.findViewById<View>(R.id.view_more_linear_layout)?.noDoubleClick(rightViewMoreAction)
        footerView.findViewById<View>(R.id.site_view_more)?.noDoubleClick(rightViewMoreAction)
        // Makes the whole card clickable, reporting those clicks through the blank-area action.
        itemView.noDoubleClick(blankViewMoreAction)
    }

    override fun addItemDecoration() {
        recyclerView.run {
            val decoration = RecycleViewDivider(context, 0, R.drawable.shape_divider_transparent_circle)
            // Leaves no divider after the last item.
            decoration.setShowLastDivider(false)
            addItemDecoration(decoration)
        }
    }

    override fun updateWithItem(item: FeedCard) {
        // A missing model or total shows 0 in the tip.
        countTipTv.text = countTipTv.resources.getString(R.string.circle_come_and_share_tip, item.topicRecommendListModel?.total?: 0)
        mAdapter.setNewData(item.topicRecommendListModel?.getTagList())
    }
}
