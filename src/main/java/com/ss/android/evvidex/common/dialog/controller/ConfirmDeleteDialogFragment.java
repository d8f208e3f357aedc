/*
 * Shows a confirmation panel pinned to the bottom edge, with a cancel button and a confirm button
 * whose label can be overridden through newInstance. The base class hands listeners to
 * onReceiveDialogListener, which keeps one only if it is a ConfirmDeleteDialogListener. Confirm
 * dismisses and then calls onConfirmClick on that listener. tryShowAnim slides the panel in from
 * below while fading it in, and onDismiss starts the slide-out before dismissing.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.LogcatUtils;

@PageName("dialog_confirm")
public class ConfirmDeleteDialogFragment extends BaseDialogFragment {

    private static final String KEY_CONFIRM_TEXT = "confirm_text";
    private View mRootView;
    private String mConfirmText;
    private ConfirmDeleteDialogListener mListener;

    @Override
    public void onReceiveDialogListener(BaseDialogFragment.BaseDialogListener listener) {
        super.onReceiveDialogListener(listener);
        if (listener instanceof ConfirmDeleteDialogListener) {
            // Other listener types are ignored, which leaves mListener null and makes confirm act
            // like cancel.
            mListener = (ConfirmDeleteDialogListener)listener;
        }
    }

    public static ConfirmDeleteDialogFragment newInstance(String confirmtext) {
        ConfirmDeleteDialogFragment fragment = new ConfirmDeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONFIRM_TEXT, confirmtext);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfirmText = getArguments().getString(KEY_CONFIRM_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView =  inflater.inflate(R.layout.dialog_confirm_bottom_layout, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Button confirmBtn = (Button) view.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss comes first, so the callback runs while the dialog is already closing.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClick();
                }
            }
        });
        // An empty or missing text keeps the label from the layout.
        if (!TextUtils.isEmpty(mConfirmText)) {
            confirmBtn.setText(mConfirmText);
        }
        // The entry animation is also started from onStart, so that later call restarts it once
        // the window is set up.
        tryShowAnim(true, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Zero decor padding, together with full width and bottom gravity, makes the panel span
        // the screen edge to edge and sit flush with the bottom.
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tryShowAnim(true, null);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Translation is measured in fractions of the panel's own height: showing moves it from one
     * full height below into place, and hiding does the reverse. The fade runs from 0 to 1 when
     * showing and stays at 1 when hiding, so hiding is only a slide. Always returns true.
     */
    private boolean tryShowAnim(boolean isShow, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, isShow ? 1.f:0f, Animation.RELATIVE_TO_SELF, isShow ? 0f:1f);
        translate.setDuration(300);
        translate.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(isShow? 0f:1f, 1f);
        alpha.setInterpolator(new DecelerateInterpolator(3f));
        alpha.setDuration(300);
        set.addAnimation(alpha);

        mRootView.startAnimation(set);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        tryShowAnim(false, null);
        // Any error thrown while dismissing here is logged rather than propagated.
        try {
            super.dismiss();
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    public interface ConfirmDeleteDialogListener extends BaseDialogFragment.BaseDialogListener {
        void onConfirmClick();
    }
}
