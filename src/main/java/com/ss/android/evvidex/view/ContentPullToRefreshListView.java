/*
 * A pull-to-refresh list whose inner scrolling list is a ContentListView instead of a plain
 * ListView. The PullToRefreshListView base calls createListView to build that inner list. This
 * override hands the inherited mOverScrollListener to the new list, so the list can report
 * over-scrolling back to the refresh container.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ContentPullToRefreshListView extends PullToRefreshListView{
    public ContentPullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public ContentPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentPullToRefreshListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public ContentPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * Called at the end of each constructor after the base constructor has returned; it does
     * nothing at present.
     */
    private void init(){

    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        ContentListView contentListView = new ContentListView(context,attrs);
        contentListView.setOverScrollListener(mOverScrollListener);
        return contentListView;
    }
}
