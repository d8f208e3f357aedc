package com.ss.android.evvidex.common.video.videoController;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Moves views by translation: each call puts the view at once where it says, and
 * {@link #animate()} replays those moves as a short animation from where the views were before.
 * Several views can be chained with {@link #andPutOn(View)}.
 */
public class ViewAnimator {

    private static final long DURATION = 250L;

    private final View mView;
    private final ViewAnimator mPrevious;
    private boolean mMovedX;
    private boolean mMovedY;
    private float mFromX;
    private float mFromY;
    private float mToX;
    private float mToY;

    private ViewAnimator(View view, ViewAnimator previous) {
        mView = view;
        mPrevious = previous;
    }

    public static ViewAnimator putOn(View view) {
        return new ViewAnimator(view, null);
    }

    /**
     * Continues the chain on another view; animate() then moves both.
     */
    public ViewAnimator andPutOn(View view) {
        return new ViewAnimator(view, this);
    }

    public ViewAnimator translation(float x, float y) {
        return translationX(x).translationY(y);
    }

    public ViewAnimator translationX(float x) {
        if (!mMovedX) {
            mFromX = mView.getTranslationX();
            mMovedX = true;
        }
        mToX = x;
        mView.setTranslationX(x);
        return this;
    }

    public ViewAnimator translationY(float y) {
        if (!mMovedY) {
            mFromY = mView.getTranslationY();
            mMovedY = true;
        }
        mToY = y;
        mView.setTranslationY(y);
        return this;
    }

    public void animate() {
        for (ViewAnimator a = this; a != null; a = a.mPrevious) {
            a.start();
        }
    }

    private void start() {
        if (!mMovedX && !mMovedY) {
            return;
        }
        ViewPropertyAnimator animator = mView.animate().setDuration(DURATION);
        if (mMovedX) {
            mView.setTranslationX(mFromX);
            animator.translationX(mToX);
        }
        if (mMovedY) {
            mView.setTranslationY(mFromY);
            animator.translationY(mToY);
        }
        animator.start();
    }
}
