/*
 * Frame layout that consumes a finger-up event when its own window position has moved vertically
 * by more than 5 pixels since the finger went down. A tap made while the view scrolled under the
 * finger therefore never reaches the children as an up event. The pos array carries the
 * finger-down position to the finger-up check.
 */
package com.ss.android.evvidex.photomovie.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FilterDistanceFrameLayout extends FrameLayout {
    public FilterDistanceFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FilterDistanceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterDistanceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FilterDistanceFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Reused across events: it holds the window x and y from the last down event and is
     * overwritten on the up event.
     */
    int [] pos = new int[2];
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getLocationInWindow(pos);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at y 400 and up at y 392 give a shift of 8, which is above 5, so the
            // up event is consumed. A shift of exactly 5 passes through to the children.
            int oldY = pos[1];
            getLocationInWindow(pos);
            // Swallow the tap if the view moved vertically while the finger was down
            if (Math.abs(pos[1] - oldY) > 5) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
