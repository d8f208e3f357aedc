package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical layout whose first child is a header and whose other children (tab strip, pager)
 * fill the height below it. A vertical drag first scrolls the whole layout until the header has
 * gone up to topOffset; only then does the current page's scrollable view scroll. Going down, the
 * header comes back once that view is at its top.
 */
public class HeaderViewPager extends LinearLayout {

    /**
     * Told of every change of the header scroll; currentY runs from 0 (header fully shown) to maxY.
     */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);

        /**
         * Called when a vertical drag or fling of the header comes to rest.
         */
        default void onVerticalScrollEnd() {
        }
    }

    /**
     * Gets the scroll position at most once per duration while scrolling, and once more when the
     * scroll ends.
     */
    public abstract static class OnUiUpdateListener {
        private final long mDuration;
        private long mLastUpdate;

        public OnUiUpdateListener(long duration) {
            mDuration = duration;
        }

        public abstract void onScrollForUpdateUi(int curY, int maxY);

        void update(int curY, int maxY, boolean force) {
            long now = SystemClock.uptimeMillis();
            if (force || now - mLastUpdate >= mDuration) {
                mLastUpdate = now;
                onScrollForUpdateUi(curY, maxY);
            }
        }
    }

    private final HeaderScrollHelper mScrollable = new HeaderScrollHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    private OnScrollListener mOnScrollListener;
    private OnUiUpdateListener mOnUiUpdateListener;

    private int mTopOffset;
    private int mMaxY;
    private int mCurY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mVerticalDrag;
    private boolean mHeaderDragging;
    private boolean mScrollCanceled;
    private boolean mScrollableChildRefreshable = true;
    /** Direction of the running fling: true while it moves the content up (scrollY growing). */
    private boolean mFlingUp;
    private int mLastScrollerY;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        int headerHeight = 0;
        if (header != null && header.getVisibility() != GONE) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) header.getLayoutParams();
            headerHeight = header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        mMaxY = Math.max(0, headerHeight - mTopOffset);
        // The layout is taller than the view by the scroll range, so the children below the header
        // fill the view once the header has gone up.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
        if (mCurY > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, t + getMeasuredHeight() + mMaxY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mScrollCanceled) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mVerticalDrag = false;
                mHeaderDragging = false;
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (!mVerticalDrag) {
                    float dx = Math.abs(x - mDownX);
                    float dy = Math.abs(y - mDownY);
                    mVerticalDrag = dy > mTouchSlop && dy > dx;
                }
                if (mVerticalDrag) {
                    int deltaY = (int) (mLastY - y + 0.5f);
                    mLastY = y;
                    boolean headerTakes = deltaY > 0 ? !isStickied() : (mCurY > 0 && mScrollable.isTop());
                    if (headerTakes) {
                        if (!mHeaderDragging) {
                            mHeaderDragging = true;
                            dispatchToChildren(ev, MotionEvent.ACTION_CANCEL);
                        }
                        scrollBy(0, deltaY);
                        return true;
                    } else if (mHeaderDragging) {
                        // The header has reached its end: the page's list takes over from here.
                        mHeaderDragging = false;
                        dispatchToChildren(ev, MotionEvent.ACTION_DOWN);
                        return true;
                    }
                } else {
                    mLastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityY = (int) -mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                boolean handled = mHeaderDragging;
                mHeaderDragging = false;
                if (mVerticalDrag && Math.abs(velocityY) > mMinimumVelocity) {
                    mFlingUp = velocityY > 0;
                    // A fling down only moves the header while it is not fully shown; a fling up
                    // only while it is not fully gone.
                    if ((mFlingUp && !isStickied()) || (!mFlingUp && mCurY > 0)) {
                        mLastScrollerY = mCurY;
                        mScroller.fling(0, mCurY, 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                        postInvalidateOnAnimation();
                    } else if (mVerticalDrag) {
                        notifyScrollEnd();
                    }
                } else if (mVerticalDrag) {
                    notifyScrollEnd();
                }
                if (handled) {
                    dispatchToChildren(ev, MotionEvent.ACTION_CANCEL);
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchToChildren(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            if (mFlingUp) {
                if (isStickied()) {
                    // The header is gone: the rest of the fling goes to the page's list.
                    int velocity = (int) mScroller.getCurrVelocity();
                    mScroller.abortAnimation();
                    if (velocity > 0) {
                        mScrollable.smoothScrollBy(velocity, mScroller.getFinalY() - currY, mScroller.getDuration() - mScroller.timePassed());
                    }
                    notifyScrollEnd();
                    return;
                }
                scrollTo(0, currY);
            } else if (mScrollable.isTop()) {
                // Going down, the header only follows once the list has come back to its top.
                scrollTo(0, mCurY + (currY - mLastScrollerY));
                if (mCurY <= 0) {
                    mScroller.abortAnimation();
                    notifyScrollEnd();
                    return;
                }
            }
            mLastScrollerY = currY;
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) {
                notifyScrollEnd();
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(0, mCurY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        int toY = Math.max(0, Math.min(y, mMaxY));
        mCurY = toY;
        super.scrollTo(0, toY);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(toY, mMaxY);
        }
        if (mOnUiUpdateListener != null) {
            mOnUiUpdateListener.update(toY, mMaxY, false);
        }
    }

    private void notifyScrollEnd() {
        if (mOnScrollListener != null) {
            mOnScrollListener.onVerticalScrollEnd();
        }
        if (mOnUiUpdateListener != null) {
            mOnUiUpdateListener.update(mCurY, mMaxY, true);
        }
    }

    /**
     * True when the header has scrolled up as far as it goes.
     */
    public boolean isStickied() {
        return mCurY >= mMaxY;
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
        mScrollable.setCurrentScrollableContainer(scrollableContainer);
    }

    /**
     * The height the header keeps when fully scrolled up, e.g. that of a title bar laid over it.
     */
    public void setTopOffset(int topOffset) {
        mTopOffset = topOffset;
        requestLayout();
    }

    public int getTopOffset() {
        return mTopOffset;
    }

    public int getCurY() {
        return mCurY;
    }

    public int getMaxY() {
        return mMaxY;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public OnScrollListener getOnScrollListener() {
        return mOnScrollListener;
    }

    public void setOnUiUpdateListener(OnUiUpdateListener onUiUpdateListener) {
        mOnUiUpdateListener = onUiUpdateListener;
    }

    public OnUiUpdateListener getOnUiUpdateListener() {
        return mOnUiUpdateListener;
    }

    /**
     * With true the header stays where it is and every touch goes straight to the children.
     */
    public void cancelScroll(boolean cancel) {
        mScrollCanceled = cancel;
        if (cancel) {
            mScroller.abortAnimation();
        }
    }

    /**
     * Whether a page that becomes current is brought into line with the header position.
     */
    public void setScrollableChildRefreshable(boolean refreshable) {
        mScrollableChildRefreshable = refreshable;
    }

    /**
     * Called when another page becomes current while the header stands at curY: unless the header
     * is fully collapsed, that page's list is put back to its top so that header and list agree.
     */
    public void setScrollableRefreshable(int curY) {
        if (mScrollableChildRefreshable && curY < mMaxY) {
            mScrollable.scrollToTop();
        }
    }
}
