/*
 * Non-clickable progress strip built on SSSeekBar that serves as the progress bar layer's view.
 * Play progress maps to the primary progress and buffer progress to the secondary. show() and
 * dismiss() toggle visibility with no animation.
 */
package com.ss.android.videoshop.layer.progressbar;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.videoshop.layer.widget.SSSeekBar;

public class SSProgressBar extends SSSeekBar implements ProgressBarContract.LayerView {
	public SSProgressBar(Context context) {
		super(context);
		setClickable(false);
	}

	public SSProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
	}

	public SSProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Keeps the inherited mProgressLength equal to the current width after every layout pass.
		mProgressLength = getWidth();
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void dismiss() {
		setVisibility(GONE);
	}

	@Override
	public void setPlayProgress(float percent) {
		setProgress(percent);
	}

	@Override
	public void setBufferProgress(float percent) {
		setSecondaryProgress(percent);
	}
}
