/*
 * A progress bar that starts hidden and serves as the loading spinner, turning its own view. show
 * makes it visible and starts an endless rotation. dismiss hides it and stops that rotation.
 */
package com.ss.android.videoshop.layer.loading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ss.android.videoshop.layer.R;

public class LoadingView extends ProgressBar implements LoadingContract.LayerView {

    private static final int LOADING_ANIM_TIME = 800;

    private ObjectAnimator mAnimator;

    public LoadingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        Drawable progressDrawable = ContextCompat.getDrawable(getContext(), R.drawable.loading);
        setIndeterminateDrawable(progressDrawable);
        setIndeterminate(true);

        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Cancels any earlier animator so repeated show calls never run two rotations on the same
        // view.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Each 800 ms turn from 0 to 360 degrees eases out and then restarts, so the spin slows at
        // the end of every turn.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setDuration(LOADING_ANIM_TIME);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
        mAnimator = animator;
    }

    @Override
    public void dismiss() {
        setVisibility(GONE);
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared so the next show starts fresh and dismiss can be called again safely.
            mAnimator = null;
        }
    }
}
