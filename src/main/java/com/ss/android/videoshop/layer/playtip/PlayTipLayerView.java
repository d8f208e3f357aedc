/*
 * Shows a text tip inside a framed background that fades in and out, and moves its bottom margin
 * on request. show() cancels any running fade-out, makes the frame visible, sets the text and
 * fades the inner text view in. dismiss() fades it out, and the fade-out's end listener hides the
 * whole frame. Both animators are built lazily on first use and then reused.
 */
package com.ss.android.videoshop.layer.playtip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.layer.R;

public class PlayTipLayerView extends FrameLayout implements PlayTipContract.LayerView {
	private TextView mTipView;
	private Animator mShowAnimator;
	private Animator mDismissAnimator;

	/**
	 * Duration in milliseconds shared by both fades and the margin animation.
	 */
	private static final int TIME_ANIM_ALPHA = 300;

	public PlayTipLayerView(@NonNull Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.layer_short_video_play_tips, this);
		mTipView = (TextView) findViewById(R.id.play_tips_tv);
		// Link movement lets clickable spans inside the tip text respond to taps.
		mTipView.setMovementMethod(LinkMovementMethod.getInstance());
		setBackgroundResource(R.drawable.layer_play_tips_bg);

		setVisibility(GONE);
	}

	@Override
	public void show(CharSequence tip) {
		// The cancel must come before setVisibility(VISIBLE). Cancelling a running animator still
		// fires onAnimationEnd, whose listener sets GONE, so the reverse order would hide the tip
		// that was just shown.
		if (mDismissAnimator != null) {
			mDismissAnimator.cancel();
		}
		setVisibility(VISIBLE);
		mTipView.setText(tip);
		getShowAnimator().start();
	}

	@Override
	public void dismiss() {
		getDismissAnimator().start();
	}

	@Override
	public void updatePosition(int margin) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Only margin layout params are moved; with any other params the call does nothing.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;

			// When hidden, the margin jumps straight to the target. When visible, it slides
			// instead: for example from 40 to 100 px over 300 ms, reapplying the same params
			// object on every frame so the parent lays out again.
			if (getVisibility() != VISIBLE) {
				marginLayoutParams.bottomMargin = margin;
				setLayoutParams(params);
			} else {
				ValueAnimator animator = ValueAnimator.ofInt(marginLayoutParams.bottomMargin, margin);
				animator.setDuration(TIME_ANIM_ALPHA);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						marginLayoutParams.bottomMargin = (int) animation.getAnimatedValue();
						PlayTipLayerView.this.setLayoutParams(params);
					}
				});
				animator.start();
			}
		}

	}

	private Animator getShowAnimator() {
		if (mShowAnimator == null) {
			// Only the inner text view's alpha is animated, so the frame's own background is not
			// faded.
			mShowAnimator = ObjectAnimator.ofFloat(mTipView, "alpha", 0f, 1f)
					.setDuration(TIME_ANIM_ALPHA);
		}
		return mShowAnimator;
	}

	private Animator getDismissAnimator() {
		if (mDismissAnimator == null) {
			mDismissAnimator = ObjectAnimator.ofFloat(mTipView, "alpha", 1f, 0f)
					.setDuration(TIME_ANIM_ALPHA);
			mDismissAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					UIUtils.setViewVisibility(PlayTipLayerView.this, GONE);
				}
			});
		}
		return mDismissAnimator;
	}
}
