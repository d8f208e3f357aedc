package com.ss.android.evvidex.common.view.scrollview;

/**
 * The list at the bottom of a {@link DetailScrollView}: the scroll view scrolls it and hands it
 * the rest of a fling.
 */
public interface IDetailListView {
    void setScrollView(DetailScrollView scrollView);

    void customScrollBy(int dy);

    /**
     * Starts a fling of the list; false when it can't.
     */
    boolean startFling(int velocityY);

    void setOnScrollBarShowListener(OnScrollBarShowListener listener);

    void scrollToFirst();
}
