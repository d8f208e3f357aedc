/*
 * A TextView that toggles between a selected look and an unselected look, each made of a
 * background resource and a text colour resource, with a two-phase press animation. A click sets
 * isInAnimation, flips isSelected and plays animationSet1, which fades out and shrinks to 60% over
 * 100 ms. When that phase ends, the view switches to the other look, swaps the start and end
 * fields, and plays animationSet2, which fades back in and grows over 200 ms. The end of the
 * second phase clears isInAnimation. setSelected and setEnabled apply a look directly, and
 * setSelected ignores calls made while the animation runs.
 */
package com.ss.android.evvidex.view;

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

    AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
    AlphaAnimation alphaAnimation2 = new AlphaAnimation(0, 1);
    /**
     * Both scale animations pivot on the view's centre (0.5 of its own width and height).
     */
    ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    AnimationSet animationSet1 = new AnimationSet(false);
    AnimationSet animationSet2 = new AnimationSet(false);

    /**
     * A tension of 2 makes each scale phase overshoot its target before settling.
     */
    OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2);

    //提供按压时长设置激案, 默认100ms, 恢复实践200ms
    int duration1 = 100;
    int duration2= 200;

    /**
     * The look currently shown (start) and the look to switch to (end); initRes fills these fields
     * from isSelected, and the end of the first animation phase swaps them.
     */
    public int startBg;
    public int endBg;
    public int startColor;
    public int endColor;
    public int selectedBg;
    public int unselectedBg;
    public int selectedColor;
    public int unselectedColor;
    /**
     * setResource stores the same ids in these Day fields and in the active fields above; until it
     * is called, all the ids are 0.
     */
    public int selectedBgDay;
    public int unselectedBgDay;
    public int selectedColorDay;
    public int unselectedColorDay;
    private Resources res;
    private boolean isSelected = false;
    /**
     * True from a click until animationSet2 ends; while it is set, clicks and setSelected calls
     * are dropped rather than queued.
     */
    private boolean isInAnimation = false;


    public void setResource(int selectedBg, int unselectedBg, int selectedColor, int unselectedColor){
        this.selectedBgDay = selectedBg;
        this.unselectedBgDay = unselectedBg;
        this.selectedColorDay = selectedColor;
        this.unselectedColorDay = unselectedColor;

        this.selectedBg = selectedBg;
        this.unselectedBg = unselectedBg;
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling applies the selected look through setSelected(true), and the prior isSelected
        // is kept so that enabling restores it.
        if (!enabled) {
            boolean wasSelected = isSelected;
            setSelected(true);
            isSelected = wasSelected;
        }else{
            setSelected(isSelected);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isInAnimation)
            return;
        this.isSelected = isSelected;

        initRes(isSelected);

        setBackgroundResource(startBg);
        // The background is always set, but the colour only when the id is positive, so an id of 0
        // keeps the current text colour.
        if (startColor > 0)
            setTextColor(res.getColor(startColor));
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {

        // Cached for the colour lookups made later in setSelected and in the animation listener.
        res = context.getResources();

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

        // Without fill-after, the view drops the fade and scale transforms when each phase ends.
        animationSet1.setFillAfter(false);
        animationSet2.setFillAfter(false);

        animationSet1.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Going from unselected to selected, endBg is selectedBg here; after the swap,
                // startBg becomes selectedBg, which matches the isSelected value the click has
                // already flipped.
                setBackgroundResource(endBg);
                if (endColor > 0)
                    setTextColor(res.getColor(endColor));
                int tmp = startBg;
                startBg = endBg;
                endBg = tmp;
                tmp = startColor;
                startColor = endColor;
                endColor = tmp;

                startAnimation(animationSet2);
            }
        });
        animationSet2.setAnimationListener(new Animation.AnimationListener(){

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

        // During construction setResource has not run yet, so startBg and startColor are 0:
        // background resource 0 is set and the colour is skipped.
        setBackgroundResource(startBg);
        if (startColor > 0)
            setTextColor(res.getColor(startColor));
    }

    /**
     * For isSelected=true, start takes the selected ids and end takes the unselected ids; for
     * false, the two are reversed.
     */
    private void initRes(boolean isSelected){
        startBg = isSelected ? selectedBg : unselectedBg;
        endBg = isSelected ? unselectedBg : selectedBg;

        startColor = isSelected ? selectedColor : unselectedColor;
        endColor = isSelected ? unselectedColor : selectedColor;
    }

    /**
     * 设置按键的回调激案
     * @param l click listener
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A null listener is ignored, so any earlier wrapper stays installed.
        if (l != null) {
            View.OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInAnimation)
                        return;
                    isInAnimation = true;
                    isSelected = ! isSelected;
                    startAnimation(animationSet1);
                    // The caller's listener runs right after the animation starts, by which point
                    // isSelected already holds the new state.
                    l.onClick(v);
                }
            };
            super.setOnClickListener(clickListener);
        }
    }
}
