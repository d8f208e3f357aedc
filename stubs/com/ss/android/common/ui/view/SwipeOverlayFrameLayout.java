// Stand-in for the maker's base-library SwipeOverlayFrameLayout (com.ss.android.common.ui.view), which no registry
// serves: a FrameLayout that notices a horizontal fling over its content and reports its direction.
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeOverlayFrameLayout extends FrameLayout {

    public interface OnSwipeListener {
        /** @return true when the swipe was handled */
        boolean onSwipeRight();

        boolean onSwipeLeft();
    }

    private OnSwipeListener mListener;
    private boolean mSwipeEnabled = true;
    private final GestureDetector mDetector;

    public SwipeOverlayFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        final int minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 2;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!mSwipeEnabled || mListener == null || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) * 2
                        || Math.abs(velocityX) < minVelocity) {
                    return false;
                }
                return dx > 0 ? mListener.onSwipeRight() : mListener.onSwipeLeft();
            }
        });
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
