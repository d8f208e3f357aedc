/*
 * Folds the home red-packet view while the list scrolls and unfolds it when scrolling stops. The
 * view is looked up by id from the RecyclerView's root the first time it is needed. attach also
 * applies the current scroll state at once. Finding no view turns every call into a no-op.
 */
package com.ss.android.evvidex.feed.controller

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.main.view.MainRedPacketView

class MainPacketScrollListener: RecyclerView.OnScrollListener() {

    private var mPackView: MainRedPacketView? = null

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // The lookup is cached, so the tree search only runs until the view is found.
        if (mPackView == null)
            mPackView = recyclerView.rootView.findViewById(R.id.home_money_layout)
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            mPackView?.collapseIcon(false)
        }else{
            mPackView?.collapseIcon(true)
        }
    }

    fun attach(recyclerView: RecyclerView) {
        if (mPackView == null)
            mPackView = recyclerView.rootView.findViewById(R.id.home_money_layout)
        // Syncs the icon with the list's current state, since no scroll-state callback may come
        // soon.
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE){
            mPackView?.collapseIcon(false)
        }else{
            mPackView?.collapseIcon(true)
        }
        // Removing first keeps repeated attach calls from registering this listener twice.
        recyclerView.removeOnScrollListener(this)
        recyclerView.addOnScrollListener(this)
    }

    fun detach(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(this)
    }
}
