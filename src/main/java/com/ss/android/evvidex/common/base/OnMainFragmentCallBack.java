/*
 * Callback for returning to a main page with referrer, JSON, start-time reset flag and position.
 */
package com.ss.android.evvidex.common.base;

public interface OnMainFragmentCallBack {
    public void onPageBack(String referer, String json, boolean resetStartTime, int position);
}
