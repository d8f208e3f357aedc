package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical layout manager of the feeds. A layout pass that RecyclerView aborts with an
 * IndexOutOfBoundsException (adapter data changed without a notify) is logged with the page name
 * instead of crashing the page; the next layout pass recovers.
 */
public class FeedLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "FeedLinearLayoutManager";

    private final String mPageName;

    public FeedLinearLayoutManager(Context context, String pageName) {
        super(context, RecyclerView.VERTICAL, false);
        mPageName = pageName;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout of page " + mPageName + " failed", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
