package com.ss.android.evvidex.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * The scrolling body of a text detail page: its children are stacked top to bottom (the article
 * part first, the comment list, an {@link IDetailListView}, last and as tall as this view). Drags
 * on the article part scroll the whole stack until the list fills the view; from then on the list
 * scrolls, and a fling that reaches the list goes on in it.
 */
public class DetailScrollView extends ViewGroup {

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private IDetailListView mListView;
    private int mContentHeight;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof IDetailListView) {
            mListView = (IDetailListView) child;
            mListView.setScrollView(this);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = child instanceof IDetailListView
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, height - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mContentHeight = total;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            top += lp.topMargin;
            int left = getPaddingLeft() + lp.leftMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
        if (getScrollY() > getMaxScrollY()) {
            scrollTo(0, getMaxScrollY());
        }
    }

    public int getMaxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    /**
     * True when the list at the bottom fills the view.
     */
    public boolean isScrolledToBottom() {
        return getScrollY() >= getMaxScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    private boolean isOnList(MotionEvent ev) {
        if (!(mListView instanceof View)) {
            return false;
        }
        View list = (View) mListView;
        float y = ev.getY() + getScrollY();
        return list.getVisibility() != GONE && y >= list.getTop() && y < list.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags on the list are shared out by its ListViewTouchHelper.
                if (!isOnList(ev) && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int dy = (int) (mLastY - ev.getY());
                    if (dy > 0 && isScrolledToBottom() && mListView != null) {
                        mListView.customScrollBy(dy);
                    } else {
                        scrollBy(0, dy);
                    }
                }
                mLastY = ev.getY();
                return true;
            }
            case MotionEvent.ACTION_UP: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) -mVelocityTracker.getYVelocity();
                if (mDragging && Math.abs(velocityY) > mMinimumVelocity) {
                    fling(velocityY);
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Flings the stack; velocityY is positive upwards through the content.
     */
    public void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            if (y >= getMaxScrollY() && mScroller.getFinalY() > getMaxScrollY()) {
                // The list has come fully into view: it takes over the rest of the fling.
                int velocity = (int) mScroller.getCurrVelocity();
                scrollTo(0, getMaxScrollY());
                mScroller.forceFinished(true);
                if (mListView != null && velocity > 0) {
                    mListView.startFling(velocity);
                }
                return;
            }
            scrollTo(0, y);
            postInvalidateOnAnimation();
        }
    }
}
