/*
 * Text view that switches between a selected and an unselected background and text color, and
 * animates the switch when clicked. The click wrapper flips isSelected and starts animationSet1, a
 * 100 ms fade-out and shrink to 0.6 scale. When that ends, its listener applies the end resources,
 * swaps the start and end pairs, and starts animationSet2, a 200 ms fade-in and grow back. Only
 * the end of animationSet2 clears isInAnimation. While isInAnimation is set, clicks and
 * setSelected are ignored. Call setResource before setSelected, because initRes builds the start
 * and end pairs from the fields that setResource fills.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class AnimationTextView extends TextView {
    /**
     * Drawable and color resource ids that initRes reads. setResource copies the day values into
     * these.
     */
    public int selectedBg;
    public int unselectedBg;
    public int selectedBgDay;
    public int unselectedBgDay;
    public int selectedColor;
    public int unselectedColor;
    public int selectedColorDay;
    public int unselectedColorDay;

    private Resources res;
    /**
     * startBg and startColor are what is shown now, and endBg and endColor are what the next click
     * animation switches to. initRes sets them from the selected state, and the end of
     * animationSet1 swaps each pair.
     */
    public int startBg;
    public int endBg;
    public int startColor;
    public int endColor;
    //动画状态下变色
    AlphaAnimation alphaAnimation1 = new AlphaAnimation(1f, 0.0f);
    AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1f);
    ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * A tension of 2 makes the scale run past its target and settle back, which gives a small
     * bounce.
     */
    OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2);
    AnimationSet animationSet1 = new AnimationSet(false);
    AnimationSet animationSet2 = new AnimationSet(false);
    /**
     * Durations in milliseconds: duration1 is the fade-out phase and duration2 is the fade-in
     * phase.
     */
    int duration1 = 100;
    int duration2 = 200;

    private boolean isSelected = false;
    /**
     * Set by the click wrapper and cleared only when animationSet2 ends.
     */
    private boolean isInAnimation = false;


    public AnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 设置资源颜色
     */
    public void setResource(int selectedBgDay, int unselectedBgDay, int selectedColorDay, int unselectedColorDay) {
        // Only stores the ids and does not repaint anything. A later setSelected call picks them
        // up through initRes.
        this.selectedBgDay = selectedBgDay;
        this.unselectedBgDay = unselectedBgDay;
        this.selectedColorDay = selectedColorDay;
        this.unselectedColorDay = unselectedColorDay;
        this.selectedBg = selectedBgDay;
        this.unselectedBg = unselectedBgDay;
        this.selectedColor = selectedColorDay;
        this.unselectedColor = unselectedColorDay;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            // Disabling shows the selected look; the prior selected state is kept so that enabling
            // restores it.
            boolean wasSelected = isSelected;
            setSelected(true);
            isSelected = wasSelected;
        } else {
            setSelected(isSelected);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (isInAnimation) return;
        this.isSelected = selected;
        initRes(isSelected);
        setBackgroundResource(startBg);
        if (startColor > 0) {
            setTextColor(res.getColor(startColor));
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Called from the constructor, when startBg and startColor are still 0. The closing lines
     * therefore clear any background and keep the attribute text color until setSelected runs.
     */
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.res = context.getResources();
        alphaAnimation1.setDuration(duration1);
        alphaAnimation2.setDuration(duration2);
        scaleAnimation1.setDuration(duration1);
        scaleAnimation1.setInterpolator(overshootInterpolator);
        scaleAnimation2.setDuration(duration2);
        scaleAnimation2.setInterpolator(overshootInterpolator);
        animationSet1.addAnimation(alphaAnimation1);
        animationSet1.addAnimation(scaleAnimation1);
        animationSet2.addAnimation(alphaAnimation2);
        animationSet2.addAnimation(scaleAnimation2);
        // Without fill-after, the view drops the transform once each set ends, so scale and alpha
        // return to normal.
        animationSet1.setFillAfter(false);
        animationSet2.setFillAfter(false);
        animationSet1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The fade-out has just reached alpha 0, so the new background and color are swapped
            // in while the view is invisible.
            @Override
            public void onAnimationEnd(Animation animation) {
                setBackgroundResource(endBg);
                if (endColor > 0) {
                    setTextColor(res.getColor(endColor));
                }
                // Swapping the pairs makes the next click animate back to the previous look.
                int startBg_ = startBg;
                startBg = endBg;
                endBg = startBg_;

                int startColor_ = startColor;
                startColor = endColor;
                endColor = startColor_;
                // The second phase fades and scales the new look in, and its end listener releases
                // the click lock.
                startAnimation(animationSet2);
            }
        });
        animationSet2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isInAnimation = false;
            }

        });
        setBackgroundResource(startBg);
        if (startColor > 0) {
            setTextColor(res.getColor(startColor));
        }
    }

    /**
     * For example, with isSelected true the start values are the selected resources and the end
     * values are the unselected ones, and the reverse holds for false.
     */
    private void initRes(boolean isSelected) {
        startBg = isSelected ? selectedBg : unselectedBg;
        endBg = isSelected ? unselectedBg : selectedBg;
        startColor = isSelected ? selectedColor : unselectedColor;
        endColor = isSelected ? unselectedColor : selectedColor;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // A null listener is ignored, so any earlier wrapper stays installed.
        if (l == null) {
            return;
        }
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks during an animation are dropped. isSelected flips at once, so
                // isSelected() already reports the new state while the animation runs, and the
                // caller's listener runs right after the animation starts.
                if (isInAnimation) return;
                isInAnimation = true;
                isSelected = !isSelected;
                startAnimation(animationSet1);
                l.onClick(v);
            }

        });
    }
}
