package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * A scroll view that, pulled past its top or bottom, lets the content follow the finger at half
 * the distance and springs it back on release.
 */
public class ReboundScrollView extends ScrollView {

    private static final float DAMPING = 0.5f;
    private static final long REBOUND_DURATION = 300L;

    private float mLastY;
    private boolean mPulling;

    public ReboundScrollView(Context context) {
        super(context);
        init();
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        return getScrollY() <= 0;
    }

    private boolean atBottom() {
        View content = content();
        return content == null || getScrollY() + getHeight() >= content.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                float translation = content.getTranslationY();
                boolean pullDown = atTop() && (dy > 0 || translation > 0);
                boolean pullUp = atBottom() && (dy < 0 || translation < 0);
                if (pullDown || pullUp) {
                    float next = translation + dy * DAMPING;
                    // The pull can't cross back over the edge it started from.
                    if ((translation > 0 && next < 0) || (translation < 0 && next > 0)) {
                        next = 0;
                    }
                    if (next != 0 || mPulling) {
                        content.setTranslationY(next);
                        mPulling = next != 0;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content.getTranslationY() != 0) {
                    content.animate().translationY(0).setDuration(REBOUND_DURATION)
                            .setInterpolator(new DecelerateInterpolator()).start();
                }
                if (mPulling) {
                    mPulling = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
