/*
 * Animates the four bars of the base indicator as a steady wave: each bar loops its height from
 * full to 40% and back every 1000 ms. Fixed starting offsets 100 ms apart keep neighboring bars a
 * tenth of a cycle out of phase. Each animator writes into scaleYFloats and requests a redraw.
 */
package com.ss.android.evvidex.publish.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ss.android.evvidex.common.view.loading.SimpleDelayedIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

public class LineScaleWaveIndicator extends AbstractLineScaleWaveIndicator {

    public LineScaleWaveIndicator(float mItemWidth, float mGapWidth) {
        super(mItemWidth, mGapWidth);
        setDelayedHelper(new SimpleDelayedIndicatorHelper() {
            @Override
            public long[] initDelays() {
                // Bar i starts (i + 1) * 100 ms into its 1000 ms cycle, so bar 0 begins at 100 ms
                // and bar 3 at 400 ms, which gives a left-to-right ripple.
                return new long[]{100, 200, 300, 400};
            }
        });
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // The value goes 1 to 0.4 to 1 and loops indefinitely because of the -1 repeat count.
            final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            final int index = i;
            scaleAnim.setRepeatCount(-1);
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each listener owns one index of the shared scale array; postInvalidate
                    // schedules the redraw that reads it.
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            };
            scaleAnim.addUpdateListener(updateListener);
            mAnimatorUpdaterMap.put(scaleAnim, updateListener);
            scaleAnim.start();
            if (getDelayedHelper() != null) {
                // Seeking after start() gives every bar its fixed phase offset.
                scaleAnim.setCurrentPlayTime(getDelayedHelper().getDelays(i));
            }
            animators.add(scaleAnim);
        }
        return animators;
    }
}
