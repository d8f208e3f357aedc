/*
 * Binds one competition group in a feed list: an organizer logo, title, description and a
 * horizontal strip of its events. The holder owns one adapter and one item decoration that are
 * reused on every updateItem call, so the strip, spacing and click handler are reset each time the
 * holder is rebound to a different CompetitionListModel. Tapping an event opens its detail screen
 * and logs the click against the group.
 */
package com.ss.android.evvidex.main.view

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.getPageName
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.main.model.CompetitionListModel
import com.ss.android.evvidex.main.model.CompetitionPolymerizationAdapter
import platform.http.PageLifecycle

class CompetitionPolymerizationHolder(v: View) : BaseViewHolder(v) {

    private val mOrganizerIv: ImageView by bind(itemView, R.id.item_competition_polymerization_organizer)
    private val mTitle: TextView by bind(itemView, R.id.item_competition_polymerization_title)
    private val mContent: TextView by bind(itemView, R.id.item_competition_polymerization_content)
    private val mRecyclerView: RecyclerView by bind(itemView, R.id.item_competition_polymerization_rv)
    private val mAdapter = CompetitionPolymerizationAdapter()
    /**
     * Spacing is 12dp before the first card, 8dp between cards and 12dp after the last; with three
     * events, positions 0, 1 and 2 get left/right offsets of 12/0, 8/0 and 8/12 dp.
     */
    private val mItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            when (parent.getChildAdapterPosition(view)) {
                0 -> outRect.set(12.dp.toInt(), 0, 0, 0)
                mAdapter.data.size - 1 -> outRect.set(8.dp.toInt(), 0, 12.dp.toInt(), 0)
                else -> outRect.set(8.dp.toInt(), 0, 0, 0);
            }
        }
    }


    fun updateItem(item: CompetitionListModel, pageLifecycle: PageLifecycle) {

        // With no URL the image is not cleared, so a recycled holder keeps the logo it showed
        // before.
        if (!item.organizerUrl.isNullOrEmpty()) {
            GlideApp.with(itemView.context).load(item.organizerUrl).into(mOrganizerIv)
        }

        mContent.text = item.description

        mTitle.text = item.title

        val context = itemView.context

        //赛事信息横向列表
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        // When the event list is null or empty, the adapter is cleared.
        if (item.eventList.isNullOrEmpty().not()) {
            mAdapter.setNewData(item.eventList)
        } else {
            mAdapter.setNewData(null)
        }
        // Removing first keeps rebinds from adding the same decoration twice, which would stack
        // the offsets.
        mRecyclerView.removeItemDecoration(mItemDecoration)
        mRecyclerView.addItemDecoration(mItemDecoration)
        // Replaced on each bind so the closure sees the current item and pageLifecycle; the logged
        // id and event type are the group's, not the tapped event's. Nothing happens if the row is
        // not an EventModel or the lifecycle yields no activity.
        mAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, out BaseViewHolder>, view: View, position: Int) {
                val model = adapter.data[position]
                if (model is EventModel) {
                    pageLifecycle.toActivity()?.let {
                        EventModel.gotoEventDetailActivity(model, it, pageLifecycle.getPageName())
                        FeedLogHelper.tabActivityClick(pageLifecycle.toPageRefer()?.pageName, pageLifecycle.toPageRefer()?.pageRefer, "click", item.id, item.eventType, AccountManager.userId)
                    }
                }
            }

        }
    }

}
