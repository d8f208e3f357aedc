package com.ss.android.evvidex.common.view.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager that can smoothly bring an item to the middle of the list, to its
 * start, or to its start with half of the item's size left in front of it.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    private static final int MODE_CENTER = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_FIRST_HALF_SHOWN = 2;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void smoothScrollToCenter(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startScroll(recyclerView, position, MODE_CENTER);
    }

    public void smoothScrollToFirst(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startScroll(recyclerView, position, MODE_FIRST);
    }

    public void smoothScrollToFirstWithHalfShown(RecyclerView recyclerView, RecyclerView.State state, int position) {
        startScroll(recyclerView, position, MODE_FIRST_HALF_SHOWN);
    }

    private void startScroll(RecyclerView recyclerView, int position, final int mode) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                switch (mode) {
                    case MODE_FIRST:
                        return boxStart - viewStart;
                    case MODE_FIRST_HALF_SHOWN:
                        return boxStart - viewStart + (viewEnd - viewStart) / 2;
                    default:
                        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
