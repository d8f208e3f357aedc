/*
 * Shows a full-width, transparent dialog that holds a bubble layout, sized from a location array
 * passed in through its arguments, and animates the bubble in and out. newInstance stores the
 * array, onCreate reads it back and onStart sizes the window from it. onResume waits for the first
 * layout pass, so the bubble's measured width is known before the window is positioned and the
 * grow-in animation plays. A click on the bubble plays a shrink-and-fade animation and dismisses
 * when it ends; pausing dismisses at once.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.fragment.PageName;

@PageName("dialog_long_photo_guide")
public class BubbleTipDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Read in onCreate; only index 1 is used, in onStart, so the array needs at least two entries.
     */
    protected int[] location;
    private FrameLayout bubbleView;

    public static BubbleTipDialogFragment newInstance(int[] location) {
        BubbleTipDialogFragment dialog = new BubbleTipDialogFragment();
        Bundle bundle = new Bundle();
        // Passed through arguments so the value is restored when the framework recreates the
        // fragment.
        bundle.putIntArray("extra_dialog_location", location);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = getArguments().getIntArray("extra_dialog_location");
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window mWindow = getDialog().getWindow();
        // The height leaves location[1] free at both top and bottom: on a 1920-pixel screen with
        // location[1] = 200, the window is 1920 - 400 = 1520 pixels tall.
        mWindow.setLayout(dm.widthPixels, dm.heightPixels - location[1] * 2);
        // A transparent background, so only the bubble layout shows.
        mWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bubbleView = (FrameLayout) inflater.inflate(R.layout.long_photo_guide, container, false);
        bubbleView.setOnClickListener(this);
        return bubbleView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bubble's width is unknown until it has been laid out, so positioning waits for a
        // global layout callback.
        ViewTreeObserver observer = bubbleView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int screenWidth = UIUtils.getScreenWidth(getActivity());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself, so positioning and the entry animation happen
                    // once rather than on every later layout.
                    bubbleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams mWindowAttributes = window.getAttributes();
                    int windowWidth = bubbleView.getMeasuredWidth();
                    // x is the screen width minus the bubble width, e.g. 1080 - 400 = 680.
                    mWindowAttributes.x = screenWidth - windowWidth;
                    mWindowAttributes.y = 0;
                    mWindowAttributes.alpha = 1;
                    mWindowAttributes.windowAnimations = 0;
                    // A dimAmount of 0.3 lightly darkens whatever lies behind the dialog.
                    mWindowAttributes.dimAmount = 0.3f;
                    window.setAttributes(mWindowAttributes);
                } else {
                    // On older platforms this branch only removes the listener, using the older
                    // method name, and leaves the window attributes unchanged.
                    bubbleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                tryShowAnim(true, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dismissal waits for the exit animation to end, so the bubble visibly shrinks before the
        // dialog closes.
        tryShowAnim(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds either the entry or the exit animation. Entry scales from 0 to full size; exit scales
     * from full size to 0 and fades alpha from 1 to 0. Both last 300 ms and pivot at the view's
     * top-left corner. AnimationSet(false) lets each child keep its own interpolator. The listener
     * sits on the scale animation, whose end drives dismissal, and the method always returns true.
     */
    private boolean tryShowAnim(boolean isShowAnim, Animation.AnimationListener listener) {
        bubbleView.getMeasuredWidth();
        float pivotXValue = 0.0f;
        float pivotYValue = 0.0f;

        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(isShowAnim ? 0 : 1.0f, isShowAnim ? 1.0f : 0, isShowAnim ? 0 : 1.0f, isShowAnim ? 1.0f : 0,
                        Animation.RELATIVE_TO_SELF, pivotXValue,
                        Animation.RELATIVE_TO_SELF, pivotYValue);
        // A tension of 1.1 makes the scale briefly pass its target before it settles.
        scaleAnimation.setInterpolator(new OvershootInterpolator(1.1f));
        scaleAnimation.setAnimationListener(listener);
        scaleAnimation.setDuration(300);

        if (!isShowAnim) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0);
            alphaAnimation.setInterpolator(new DecelerateInterpolator(3.0f));
            alphaAnimation.setDuration(300);
            animationSet.addAnimation(alphaAnimation);
        }
        animationSet.addAnimation(scaleAnimation);
        // Clearing first stops an entry animation still running, so a quick click starts the exit
        // from a clean state.
        bubbleView.clearAnimation();
        bubbleView.startAnimation(animationSet);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen dismisses the bubble without playing the exit animation.
        dismiss();
    }
}
