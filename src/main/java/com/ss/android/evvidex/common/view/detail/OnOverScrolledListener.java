package com.ss.android.evvidex.common.view.detail;

import android.view.View;

public interface OnOverScrolledListener<T extends View> {
	/**
     * Called when the list view has been over scrolled.
     *
     * @param view The view that calls the callback.
     */
    void onOverScrolled(T view, int mLastFlingY, boolean scrolledToBottom, int y, int scrollRangeY);

	/**
	 * Called only with a positive velocity in pixels per second.
	 */
	public void fling(int initialVelocity);
}
