package com.ss.android.evvidex.common.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a {@link HeaderViewPager} ask the current page's scrollable view whether it is at its top,
 * and hand it the rest of a fling once the header has collapsed.
 */
public class HeaderScrollHelper {

    /**
     * Implemented by every page of a header view pager: the view that scrolls inside the page.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        return mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * True when the scrollable view cannot scroll further up, or when there is none.
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * Passes a fling on to the scrollable view; velocityY is in pixels per second, positive upwards
     * through the content.
     */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).fling(0, velocityY);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).fling(velocityY);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fling(velocityY);
        } else if (view instanceof NestedScrollView) {
            ((NestedScrollView) view).fling(velocityY);
        } else if (view instanceof WebView) {
            ((WebView) view).flingScroll(0, velocityY);
        } else if (view != null) {
            view.scrollBy(0, distance);
        }
    }

    /**
     * Puts the scrollable view back to its first item or top edge at once.
     */
    public void scrollToTop() {
        View view = getScrollableView();
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        } else if (view != null) {
            view.scrollTo(view.getScrollX(), 0);
        }
    }
}
