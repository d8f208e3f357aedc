package com.ss.android.evvidex.common.view.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one loading animation into a target view: the subclass draws a frame and makes the
 * animators (started by the subclass, with the delays of its delay helper) that change it.
 */
public abstract class BaseIndicatorController {

    /**
     * The update listener each animator got, so they can be taken off when the animation stops.
     */
    protected final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> mAnimatorUpdaterMap = new HashMap<>();

    private View mTarget;
    private List<Animator> mAnimators;
    private IndicatorDelayHelper mDelayedHelper;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget == null ? 0 : mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget == null ? 0 : mTarget.getHeight();
    }

    public void postInvalidate() {
        if (mTarget != null) {
            mTarget.postInvalidate();
        }
    }

    public void setDelayedHelper(IndicatorDelayHelper delayedHelper) {
        mDelayedHelper = delayedHelper;
    }

    public IndicatorDelayHelper getDelayedHelper() {
        return mDelayedHelper;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Makes and starts the animators of the indicator.
     */
    public abstract List<Animator> createAnimation();

    public boolean isRunning() {
        return mAnimators != null;
    }

    public void startAnimation() {
        if (mAnimators == null) {
            mAnimators = createAnimation();
        }
    }

    public void stopAnimation() {
        if (mAnimators != null) {
            for (Animator animator : mAnimators) {
                if (animator instanceof ValueAnimator) {
                    ValueAnimator.AnimatorUpdateListener listener = mAnimatorUpdaterMap.get(animator);
                    if (listener != null) {
                        ((ValueAnimator) animator).removeUpdateListener(listener);
                    }
                }
                animator.cancel();
            }
        }
        mAnimators = null;
        mAnimatorUpdaterMap.clear();
        if (mDelayedHelper != null) {
            mDelayedHelper.resetDelays();
        }
    }
}
