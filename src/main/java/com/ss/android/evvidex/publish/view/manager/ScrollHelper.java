/*
 * Turns a target layout position of a ViewPagerLayoutManager into a pixel distance and
 * smooth-scrolls the RecyclerView by that distance along the layout's orientation. The view-based
 * entry point resolves a child view to its layout position first and then uses the same path.
 */
package com.ss.android.evvidex.publish.view.manager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollHelper {

    /**
     * Smoothly scrolls the RecyclerView by the layout manager's offset to the target position
     *
     * @param position      position of target view
     */
    static void smoothScrollToPosition(RecyclerView recyclerView, ViewPagerLayoutManager layoutManager, int position) {
        // The layout manager supplies the pixel distance; this code only routes it to the x or y
        // argument.
        int dx = layoutManager.getOffsetToPosition(position);
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            recyclerView.smoothScrollBy(0, dx);
        } else {
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    public static void smoothScrollToTargetView(RecyclerView recyclerView, View view) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager makes this a silent no-op.
        if (!(layoutManager instanceof ViewPagerLayoutManager)) {
            return;
        }
        ViewPagerLayoutManager viewPagerLayoutManager = (ViewPagerLayoutManager) layoutManager;
        int position = viewPagerLayoutManager.getLayoutPositionOfView(view);
        smoothScrollToPosition(recyclerView, viewPagerLayoutManager, position);
    }

}
