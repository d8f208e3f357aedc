/*
 * Declares a single no-argument callback, onScrollBarShow, for listeners to implement.
 */
package com.ss.android.evvidex.common.view.detail;

public interface OnScrollBarShowListener {
    void onScrollBarShow();
}
