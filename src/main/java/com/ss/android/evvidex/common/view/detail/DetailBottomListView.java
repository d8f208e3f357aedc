package com.ss.android.evvidex.common.view.detail;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The lower list of a {@link PicDetailScrollView}: it reports its over-scrolls, and when it is
 * flung back past its top it hands the rest of the speed (negative, upwards through the content)
 * to the scroll view.
 */
public class DetailBottomListView extends ListView {

    /** Upper bound on the frame rate used to estimate a fling speed in overScrollBy. */
    private static final int ASSUME_FPS = 60;

    private OnOverScrolledListener<DetailBottomListView> mOverScrolledListener;
    private long mLastOverScrollTime;
    private int mLastDeltaY;
    private int mLastScrollRangeY;
    private boolean mHaveScrollbar = true;

    public DetailBottomListView(Context context) {
        super(context);
    }

    public DetailBottomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailBottomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnOverScrolledListener(OnOverScrolledListener<DetailBottomListView> listener) {
        mOverScrolledListener = listener;
    }

    public void setOverScrollAlways() {
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        mHaveScrollbar = haveScrollbar;
    }

    public boolean canFling() {
        return getVisibility() == VISIBLE;
    }

    public boolean tryFling(int velocityY) {
        if (!canFling()) {
            return false;
        }
        fling(velocityY);
        return true;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (mOverScrolledListener != null) {
            mOverScrolledListener.onOverScrolled(this, scrollY, clampedY, mLastDeltaY, mLastScrollRangeY);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        mLastDeltaY = deltaY;
        mLastScrollRangeY = scrollRangeY;
        if (mOverScrolledListener != null && !isTouchEvent && deltaY < 0 && scrollY + deltaY <= 0) {
            long timeScale = SystemClock.uptimeMillis() - mLastOverScrollTime;
            if (timeScale > 0) {
                int fps = (int) Math.min(ASSUME_FPS, 1000 / timeScale);
                if (fps > 0) {
                    mOverScrolledListener.fling(deltaY * fps);
                }
            }
        }
        mLastOverScrollTime = SystemClock.uptimeMillis();
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getVisibility() == VISIBLE && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getVisibility() == VISIBLE && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHaveScrollbar) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Without a scroll bar the list is as tall as all its rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
