/*
 * Renders a cover image, title, play count and duration from a Bundle, with a play button, and
 * fades the whole view in and out. initViews inflates the layout and caches its child views, and
 * updateData fills them from fixed bundle keys. show and dismiss animate alpha over 300 ms, and
 * the dismiss fade ends by setting the view GONE. Tapping the play button calls the callback's
 * doPlay and then dismisses. show cancels a running fade-out before setting VISIBLE, because a
 * cancelled animator still reports onAnimationEnd; that order keeps the listener's GONE from
 * overriding the new visibility.
 */
package com.ss.android.videoshop.layer.beforeplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.videoshop.layer.R;
import com.ss.android.videoshop.utils.TimeUtils;

import java.text.DecimalFormat;

public class ForePlayLayout extends RelativeLayout implements View.OnClickListener, ForePlayerContract.LayerView {

    private TextView titleView;
    private TextView playCountTv;
    private TextView durationTv;
    private ImageView playIv;
    private SimpleDraweeView coverView;
    /**
     * Set by the layer when the view is created and cleared on unregister, so it may be null.
     */
    private ForePlayerContract.LayoutCallback mCallback;

    /**
     * Duration in milliseconds shared by the fade-in and the fade-out.
     */
    private static final int TIME_ANIM_DISAPPEAR = 300;

    /**
     * Play counts at or above this value are shown in units of ten thousand.
     */
    private static final int TEN_THOUSAND = 10000;


    private Animator mShowAnimator;
    private Animator mDismissAnimator;

    public ForePlayLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.fore_play_layer_layout, this);
        titleView = (TextView) findViewById(R.id.title_tv);
        playCountTv = (TextView) findViewById(R.id.play_count_tv);
        durationTv = (TextView) findViewById(R.id.duration_tv);
        playIv = (ImageView) findViewById(R.id.play_btn);
        coverView = (SimpleDraweeView) findViewById(R.id.cover_drawee_view);
        playIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ClickAgent.onClick(view);
        // Only the play button is given this listener.
        if (view == playIv) {
            if (mCallback != null) {
                mCallback.doPlay();
            }
            dismiss();
        }
    }

    @Override
    public void setCallback(ForePlayerContract.LayoutCallback callback) {
        mCallback = callback;
    }

    @Override
    public void updateData(Bundle bundle) {
        playCountTv.setText(getPlayCountString(bundle));
        // A missing duration defaults to 0 seconds before it is formatted by
        // TimeUtils.secondsToTimer.
        durationTv.setText(TimeUtils.secondsToTimer(bundle.getInt("video_duration", 0)));
        durationTv.setVisibility(VISIBLE);

        // A missing cover URL or title defaults to an empty string.
        coverView.setImageURI(bundle.getString("video_cover_url", ""));
        titleView.setText(bundle.getString("video_title", ""));
    }

    @Override
    public void show() {
        if (mDismissAnimator != null) {
            mDismissAnimator.cancel();
        }
        setVisibility(VISIBLE);
        // The fade-in always starts from alpha 0, even when a cancelled fade-out left the view
        // partly faded.
        getShowAnimator().start();
    }

    @Override
    public void dismiss() {
        getDismissAnimator().start();
    }

    private String getPlayCountString(Bundle bundle) {
        int playCount = bundle.getInt("video_play_count", 0);
        if (playCount < TEN_THOUSAND) {
            // Below 10000, the raw count is formatted into the play_count string resource.
            return getContext().getString(R.string.play_count, playCount);
        } else {
            // The ".0" pattern keeps one decimal digit: 12345 gives 1.2345 and is shown as "1.2",
            // and 150000 gives "15.0".
            DecimalFormat decimalFormat =new DecimalFormat(".0");
            float percent = 1.0F * playCount / TEN_THOUSAND;
            return getContext().getString(R.string.play_count_ten_thousand, decimalFormat.format(percent));
        }
    }

    private Animator getShowAnimator() {
        // Both animators are built on first use and then reused for every later show or dismiss.
        if (mShowAnimator == null) {
            mShowAnimator = ObjectAnimator.ofFloat(this, "alpha", 0 ,1).setDuration(TIME_ANIM_DISAPPEAR);
        }
        return mShowAnimator;
    }
    private Animator getDismissAnimator() {
        if (mDismissAnimator == null) {
            mDismissAnimator = ObjectAnimator.ofFloat(this, "alpha", 1 ,0).setDuration(TIME_ANIM_DISAPPEAR);
            mDismissAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removes the view from layout and touch handling once the fade ends; this
                    // also runs when show cancels the fade-out.
                    UIUtils.setViewVisibility(ForePlayLayout.this, GONE);
                }
            });
        }
        return mDismissAnimator;
    }
}
