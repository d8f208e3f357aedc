package com.ss.android.evvidex.common.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Closes its activity when the page is dragged right from the left edge: the page follows the
 * finger, and on release it either slides out (past a third of the width, or flung right) and the
 * activity finishes, or slides back. Set disabled to switch the gesture off.
 */
public class SwipeBackLayout extends FrameLayout {

    private static final float FINISH_PERCENT = 0.3f;

    public boolean disabled = false;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private int mContentLeft;
    private final List<ViewPager> mViewPagers = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Puts the window's whole content inside this layout. */
    public void attachToActivity(Activity activity) {
        attachToActivity(activity, false);
    }

    /**
     * With inContent, this layout is only added to the activity's content view and the caller
     * adds the page into it; otherwise the window's content moves into this layout.
     */
    public void attachToActivity(Activity activity, boolean inContent) {
        mActivity = activity;
        if (inContent) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null && getParent() == null) {
                content.addView(this);
            }
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (decorChild != null && decorChild != this) {
            decor.removeView(decorChild);
            addView(decorChild);
        }
        if (getParent() == null) {
            decor.addView(this);
        }
    }

    /** Remembers the view pagers inside view: while a shown one can still page back, the drag is its own. */
    public void updateViewPagersInside(ViewGroup view) {
        mViewPagers.clear();
        addViewPagers(view);
    }

    private void addViewPagers(View view) {
        if (view instanceof ViewPager) {
            mViewPagers.add((ViewPager) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) addViewPagers(((ViewGroup) view).getChildAt(i));
        }
    }

    private boolean viewPagerCanPageBack() {
        for (ViewPager pager : mViewPagers) {
            if (pager.isShown() && pager.canScrollHorizontally(-1)) return true;
        }
        return false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = content();
        if (content != null && mContentLeft != 0) {
            content.offsetLeftAndRight(mContentLeft - content.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == content() && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId) && !viewPagerCanPageBack();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            if (left >= getWidth() && getWidth() > 0 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            boolean close = xvel > 0 || mContentLeft > width * FINISH_PERCENT;
            mDragHelper.settleCapturedViewAt(close ? width : 0, 0);
            invalidate();
        }
    }
}
