/*
 * Single callback invoked to signal a back action.
 */
package com.ss.android.evvidex.common.base;

public interface CallBack {
    void onBack();
}
