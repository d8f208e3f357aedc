/*
 * Watches a RecyclerView scroll and acts each time scrolling comes to rest. It first shows a
 * bubble on the chosen row. Three seconds later it turns on the user-comment footer for that same
 * row. Both paths choose the row the same way: the last completely visible position, or the first
 * visible position when no row is fully visible. The scrollState field is shared by the callback
 * and the delayed task, so the footer work is dropped if the list has started moving again by the
 * time the task runs.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import platform.android.extension.visible
import platform.http.PageLifecycle

open class FeedScrollListenerImpl constructor(private val lifecycle: PageLifecycle) : RecyclerView.OnScrollListener() {
    private var scrollState = RecyclerView.SCROLL_STATE_DRAGGING
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // This is recorded before anything else so that tasks still pending from an earlier idle
        // see the new state.
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            showBubbleOnVisibleItem(recyclerView)
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // The position lookups below need a LinearLayoutManager.
            if (recyclerView.getLayoutManager() == null || recyclerView.getLayoutManager() !is LinearLayoutManager) {
                return
            }
            val activity = lifecycle.toActivity()
            if (activity == null) {
                return
            }
            val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager?
            var position = layoutManager!!.findLastCompletelyVisibleItemPosition()
            // No row is fully visible, for example when a row is taller than the list, so the
            // last-visible lookup returns a negative value.
            if (position < 0) {
                position = layoutManager!!.findFirstVisibleItemPosition()
            }
            // This copies the row into a val so the delayed lambda captures a fixed position.
            val pos = position
            // After the 3000 ms delay, the list must still be idle and the activity must not be
            // finishing, so a new scroll or a closing page cancels the work.
            recyclerView.postDelayed({
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.adapter is BaseRecyclerWithLoadMoreAdapter<*> && !activity.isFinishing) {
                    val adapter = recyclerView.adapter as BaseRecyclerWithLoadMoreAdapter<*>
                    // The adapter position counts header rows, but items does not. With 1 header,
                    // position 3 maps to items[2]. Position 0 would give -1, which is clamped to
                    // 0.
                    var itemPos = pos - adapter.headerViewCount
                    if (itemPos <= 0) {
                        itemPos = 0
                    }
                    // This bounds-checks both the item index and the raw adapter position. Only
                    // FeedCard entries carry a postCard.
                    if (adapter.items.size > itemPos && adapter.itemCount > pos && adapter.items[itemPos] is FeedCard) {
                        val feedCard = adapter.items[itemPos] as FeedCard
                        // The flag is set on the card's model, so it stays true even when no
                        // holder is found below.
                        if (feedCard.postCard != null && !feedCard.postCard!!.showUserComment) {
                            feedCard.postCard!!.showUserComment = true
                        }
                    }
                    // This is null when the row is not laid out, and then none of the branches
                    // below run.
                    var holder = recyclerView.findViewHolderForAdapterPosition(pos)
                    LogcatUtils.e("BBubble bubble view " + holder?.itemView?.findViewById<View>(R.id.theme1_bubble_rl_root))
                    LogcatUtils.e("BBubble bubble view visible " + holder?.itemView?.findViewById<View>(R.id.theme1_bubble_rl_root)?.visible)
                    // The three holder types share no common type for this call, so each one is
                    // checked in turn.
                    if (holder is FeedPicPostViewHolder) {
                        holder.updateFooterUserCommentView(true);
                    } else if (holder is FeedTextPostViewHolder) {
                        holder.updateFooterUserCommentView(true);
                    } else if (holder is FeedFilmPostViewHolder) {
                        holder.updateFooterUserCommentView(true);
                    }
                }
            }, 3000)
        }
    }

    /**
     * 展示气泡
     */
    fun showBubbleOnVisibleItem(recyclerView: RecyclerView) {
        // Nothing is shown when the lifecycle yields no activity or the page is closing.
        val activity = lifecycle.toActivity()
        if (activity == null || activity.isFinishing) {
            return
        }
        val layoutManager = recyclerView.getLayoutManager() as LinearLayoutManager
        val pos = layoutManager.findLastCompletelyVisibleItemPosition()
        //若完整可见的item位置为负数，则取第一个可见item
        val itemPos = if (pos < 0) layoutManager.findFirstVisibleItemPosition() else pos
        // The position is still negative only when nothing is visible, for example when the list
        // is empty.
        if (itemPos >= 0) {
            val holder = recyclerView.findViewHolderForAdapterPosition(itemPos)
            // A missing holder or a missing bubble view counts as not visible.
            val bubbleViewVisible = holder?.itemView?.findViewById<View>(R.id.theme1_bubble_rl_root)?.visible ?: false
            // The bubble is shown only by holders that implement BubbleOwner, and only if it is
            // not already showing, so repeated idle events do not show it again.
            if (holder is TCBubbleWrapper.BubbleOwner && !bubbleViewVisible) {
                (holder as TCBubbleWrapper.BubbleOwner).showBubble(lifecycle)
            }
        }
    }
}
