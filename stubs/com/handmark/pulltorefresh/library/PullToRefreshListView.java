// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, the app's fork), which no registry serves:
// pull-to-refresh around a ListView. Subclasses may supply their own ListView (createListView); such a list
// passes its overScrollBy calls to mOverScrollListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    /** Told of a list's overscroll (the arguments of View.overScrollBy). */
    public interface OverScrollListener {
        void overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                          int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /**
     * Pulls are followed by touch; an overscroll needs no more than the list's own edge effect. Static, so it is
     * already set when createListView runs inside the constructor.
     */
    protected static final OverScrollListener mOverScrollListener = (deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                                                             maxOverScrollX, maxOverScrollY, isTouchEvent) -> { };

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = createListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }
}
