/*
 * Single-method listener that receives the clicked view, shaped like View.OnClickListener.
 */
package com.ss.android.evvidex.view.share;

import android.view.View;

public interface CallBack {

	public void onClick(View v);
}
