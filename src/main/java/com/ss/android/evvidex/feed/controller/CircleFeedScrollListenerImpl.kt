/*
 * A scroll listener that, each time a list driven by a LinearLayoutManager comes to rest, picks
 * one item and asks its view holder to show a guide bubble. It picks the last completely visible
 * item and falls back to the first visible one. The bubble is requested only if the activity is
 * alive, the holder is a BubbleOwner, and the holder's bubble root view is not already visible.
 */
package com.ss.android.evvidex.feed.controller

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.util.toActivity

import platform.android.extension.getVisible
import platform.http.PageLifecycle

class CircleFeedScrollListenerImpl(private val mLifecycle: PageLifecycle) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Reacts only when scrolling stops, so dragging and settling never trigger a check. Other
        // layout managers are skipped because the cast below requires a LinearLayoutManager.
        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
            if (recyclerView.layoutManager != null && recyclerView.layoutManager is LinearLayoutManager) {
                tryShowCommentGuideBubble(recyclerView)
            }
        }
    }

    /**
     * Can be called directly, but the cast throws unless the RecyclerView has a
     * LinearLayoutManager.
     */
    fun tryShowCommentGuideBubble(recyclerView: RecyclerView) {
        val activity = mLifecycle.toActivity()
        if (activity == null || activity.isFinishing) return
        var index: Int
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        index = layoutManager.findLastCompletelyVisibleItemPosition()
        // This is -1 when no item fits fully on screen, for example a card taller than the list,
        // so the first partly visible item is used instead.
        if (index < 0) {
            index = layoutManager.findFirstVisibleItemPosition()
        }
        if (index < 0) return
        val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
        val bubbleBaseView = viewHolder?.itemView?.findViewById<View>(R.id.theme1_bubble_rl_root)
        // An item without a bubble root view counts as not showing a bubble.
        val isBubbleViewShowing = viewHolder != null && bubbleBaseView != null && bubbleBaseView.getVisible()
        if (viewHolder != null && viewHolder is TCBubbleWrapper.BubbleOwner && isBubbleViewShowing.not()) {
            val tcBubbleWrapper = viewHolder as TCBubbleWrapper.BubbleOwner
            tcBubbleWrapper.showBubble(mLifecycle)
        }
    }
}
