/*
 * A pull-to-refresh list whose inner list is a ContentListView, wired to the inherited over-scroll
 * listener; each constructor passes its arguments to the matching superclass constructor and then
 * calls init.
 */
package com.ss.android.evvidex.common.view.scrolldownlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ContentPullToRefreshListView extends PullToRefreshListView {
    public ContentPullToRefreshListView(final Context context) {
        super(context);
        init();
    }

    public ContentPullToRefreshListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentPullToRefreshListView(final Context context, final PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public ContentPullToRefreshListView(final Context context, final PullToRefreshBase.Mode mode,
                                        final PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    @Override
    public ListView createListView(Context context, AttributeSet attrs) {
        // Overrides the base factory for the refreshable list, so the container wraps a
        // ContentListView rather than a plain ListView.
        ContentListView listView = new ContentListView(context, attrs);
        listView.setOverScrollListener(mOverScrollListener);
        return listView;
    }

    private void init() {
    }
}
