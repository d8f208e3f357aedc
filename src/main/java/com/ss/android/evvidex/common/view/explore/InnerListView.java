package com.ss.android.evvidex.common.view.explore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list page under an {@link OuterScroller}: a blank header as tall as the outer header keeps
 * the first items below it, and every scroll is reported so that the header follows.
 */
public class InnerListView extends ListView implements InnerScroller {

    private OuterScroller mOuterScroller;
    private int mIndex;
    private View mBlankHeader;
    private OnScrollListener mUserOnScrollListener;

    public InnerListView(Context context) {
        super(context);
        init();
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserOnScrollListener != null) {
                    mUserOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOuterScroller != null) {
                    mOuterScroller.onInnerScroll(mIndex, getInnerScrollY());
                }
                if (mUserOnScrollListener != null) {
                    mUserOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserOnScrollListener = l;
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        mOuterScroller = outerScroller;
        mIndex = index;
        if (outerScroller == null) {
            return;
        }
        if (mBlankHeader == null) {
            mBlankHeader = new View(getContext());
            addHeaderView(mBlankHeader, null, false);
        }
        mBlankHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, outerScroller.getHeaderHeight()));
        outerScroller.registerInnerScroller(index, this);
    }

    @Override
    public int getInnerScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        if (getFirstVisiblePosition() == 0) {
            return -first.getTop();
        }
        // Past the blank header the exact offset no longer matters: the header is fully up.
        return Integer.MAX_VALUE / 2;
    }

    @Override
    public void syncInnerScroll(int scrollY) {
        if (getInnerScrollY() < scrollY) {
            setSelectionFromTop(0, -scrollY);
        }
    }
}
