/*
 * Callback that receives the clicked view.
 */
package com.ss.android.evvidex.common.base;

import android.view.View;

public interface OnClickCallBack {
    public void onClick(View view);
}
