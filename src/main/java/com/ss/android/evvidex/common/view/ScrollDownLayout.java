package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A layout whose content is pushed down by an offset between minOffset (closed) and maxOffset
 * (opened), uncovering what lies behind it. A vertical drag moves the content between the two; on
 * release it settles on the nearer (or flung-to) end. Going down, the content only moves once
 * its inner list is at its top. Progress runs from 0 when closed to 1 when opened.
 */
public class ScrollDownLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private OnScrollChangedListener mOnScrollChangedListener;
    private boolean mEnable = true;
    private int mMinOffset;
    private int mMaxOffset;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private Status mStatus = Status.CLOSED;

    public ScrollDownLayout(Context context) {
        this(context, null);
    }

    public ScrollDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public int getMinOffset() {
        return mMinOffset;
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public int getMaxOffset() {
        return mMaxOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    /**
     * Shows the content at the opened position at once.
     */
    public void setToOpen() {
        mScroller.abortAnimation();
        moveContentTo(mMaxOffset);
        finish(Status.OPENED);
    }

    private int contentTop() {
        return -getScrollY();
    }

    private void moveContentTo(int top) {
        int clamped = Math.max(mMinOffset, Math.min(top, mMaxOffset));
        scrollTo(0, -clamped);
        if (mOnScrollChangedListener != null) {
            int range = mMaxOffset - mMinOffset;
            mOnScrollChangedListener.onScrollProgressChanged(range <= 0 ? 1f : (clamped - mMinOffset) / (float) range);
        }
    }

    private void finish(Status status) {
        mStatus = status;
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollFinished(status);
        }
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return content == null || !canScrollUp(content);
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable || mMaxOffset <= mMinOffset) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    boolean up = dy < 0 && contentTop() > mMinOffset;
                    boolean down = dy > 0 && contentTop() < mMaxOffset && contentAtTop();
                    if (up || down) {
                        mDragging = true;
                        mLastY = ev.getY();
                        return true;
                    }
                }
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContentTo(contentTop() + (int) (ev.getY() - mLastY));
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                boolean open;
                if (Math.abs(velocity) > mMinimumVelocity) {
                    open = velocity > 0;
                } else {
                    open = contentTop() > (mMinOffset + mMaxOffset) / 2;
                }
                int target = open ? mMaxOffset : mMinOffset;
                mScroller.startScroll(0, contentTop(), 0, target - contentTop(), 250);
                mStatus = open ? Status.OPENED : Status.CLOSED;
                postInvalidateOnAnimation();
                mDragging = false;
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveContentTo(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                finish(mStatus);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
