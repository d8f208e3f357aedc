/*
 * Declares a one-method callback that receives the clicked view.
 */
package com.ss.android.evvidex.common.view.share;

import android.view.View;

public interface CallBack {

	void onClick(View v);
}
