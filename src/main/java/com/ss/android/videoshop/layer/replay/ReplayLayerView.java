/*
 * Full-size overlay with a colour background and a replay area that fades in and out. show()
 * cancels any running fade-out, makes the view visible and fades its own alpha up. dismiss() fades
 * it down, and the fade-out's end listener sets GONE. A tap on the replay area dismisses the
 * overlay and then notifies the callback set by the owning layer.
 */
package com.ss.android.videoshop.layer.replay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.videoshop.layer.R;

public class ReplayLayerView extends LinearLayout implements View.OnClickListener, ReplayContract.LayerView {
	private LinearLayout mLayoutDoReplay;
	private Animator mShowAnimator;
	private Animator mDismissAnimator;
	private ReplayContract.LayerViewCallback mCallback;

	private static final int TIME_ANIM_ALPHA = 300;

	public ReplayLayerView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.replay_layer_layout, this);
		mLayoutDoReplay = (LinearLayout) findViewById(R.id.real_replay_part);

		mLayoutDoReplay.setOnClickListener(this);

		setGravity(Gravity.CENTER);
		setVisibility(GONE);
		setBackgroundResource(R.color.black_80);
	}

	@Override
	public void onClick(View v) {
		// The click is passed to ClickAgent.onClick before any handling.
		ClickAgent.onClick(v);
		if (v == mLayoutDoReplay) {
			// Dismissal starts before the callback, so the fade-out is already running when the
			// replay is requested.
			dismiss();
			if (mCallback != null) {
				mCallback.doReplay();
			}
		}
	}

	@Override
	public void setCallback(ReplayContract.LayerViewCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public void show() {
		if (mDismissAnimator != null) {
			// Cancelling fires onAnimationEnd, whose listener sets GONE, so the cancel must come
			// before setVisibility(VISIBLE).
			mDismissAnimator.cancel();
		}
		setVisibility(VISIBLE);
		getShowAnimator().start();
	}

	@Override
	public void dismiss() {
		// Skipping when already GONE means a dismiss while hidden starts no fade.
		if (getVisibility() != GONE) {
			getDismissAnimator().start();
		}
	}

	private Animator getShowAnimator() {
		if (mShowAnimator == null) {
			mShowAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
					.setDuration(TIME_ANIM_ALPHA);
		}
		return mShowAnimator;
	}

	private Animator getDismissAnimator() {
		if (mDismissAnimator == null) {
			// The whole overlay's alpha is animated, background included.
			mDismissAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
					.setDuration(TIME_ANIM_ALPHA);
			mDismissAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					UIUtils.setViewVisibility(ReplayLayerView.this, GONE);
				}
			});
		}
		return mDismissAnimator;
	}
}
