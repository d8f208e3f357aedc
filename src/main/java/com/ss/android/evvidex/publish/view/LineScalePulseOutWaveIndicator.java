/*
 * Animates the four bars of the base indicator: each bar loops its height from full to 30% and
 * back every 900 ms. Each bar starts at a random offset within that cycle, so the bars pulse out
 * of step instead of in a fixed wave. Every animator writes its value into the shared scaleYFloats
 * and requests a redraw.
 */
package com.ss.android.evvidex.publish.view;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.ss.android.evvidex.common.view.loading.SimpleDelayedIndicatorHelper;

import java.util.ArrayList;
import java.util.List;

public class LineScalePulseOutWaveIndicator extends AbstractLineScaleWaveIndicator {
    private final int count = 4;
    private long duration = 900;

    /**
     * Package-private constructor; the rounding flag overrides the base default of true.
     */
    LineScalePulseOutWaveIndicator(float mItemWidth, float mGapWidth,Boolean ifdrawRoud) {
        super(mItemWidth, mGapWidth);
        this.ifdrawRound = ifdrawRoud;
        setDelayedHelper(new SimpleDelayedIndicatorHelper() {
            @Override
            public long[] initDelays() {
                // Each delay is a random value from 0 to 899 ms, that is, somewhere within one 900
                // ms cycle.
                long[] delays = new long[count];
                for (int i = 0; i < count; i++) {
                    delays[i] = (int) (Math.random() * duration);
                }
                return delays;
            }
        });
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A repeat count of -1 makes the animator loop forever.
            final ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(duration);
            final int index = i;
            scaleAnim.setRepeatCount(-1);
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Writes only this bar's slot, and postInvalidate triggers the redraw that
                    // draw() reads it in.
                    scaleYFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            };
            scaleAnim.addUpdateListener(updateListener);
            // The listener is also recorded in the base class's animator map, keyed by its
            // animator.
            mAnimatorUpdaterMap.put(scaleAnim,updateListener);
            scaleAnim.start();
            // Seeking after start() moves this bar into its cycle by its delay, so the bars begin
            // at different heights.
            if (getDelayedHelper() != null) {
                // 让多个动画刚开始运行时，参数并不一样
                scaleAnim.setCurrentPlayTime(getDelayedHelper().getDelays(i));
            }
            animators.add(scaleAnim);
        }
        return animators;
    }
}
