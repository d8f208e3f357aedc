package com.ss.android.evvidex.common.view.scrollview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Used by the list of a {@link DetailScrollView} in its onTouchEvent: while the scroll view has
 * not yet brought the list fully into view (or, going down, once the list is back at its top),
 * the drag moves the scroll view, and the helper answers false so that the list stays put.
 */
public class ListViewTouchHelper {

    private final DetailScrollView mScrollView;
    private final View mListView;
    private float mLastY;

    public ListViewTouchHelper(DetailScrollView scrollView, IDetailListView listView) {
        mScrollView = scrollView;
        mListView = listView instanceof View ? (View) listView : null;
    }

    /**
     * True when the list should handle the event itself.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (mScrollView == null || mListView == null || ev == null) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dy = (int) (mLastY - ev.getRawY());
                mLastY = ev.getRawY();
                boolean outerUp = dy > 0 && !mScrollView.isScrolledToBottom();
                boolean outerDown = dy < 0 && !mListView.canScrollVertically(-1) && mScrollView.getScrollY() > 0;
                if (outerUp || outerDown) {
                    mScrollView.scrollBy(0, dy);
                    return false;
                }
                return true;
            }
            default:
                return true;
        }
    }
}
