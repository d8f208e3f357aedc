package com.ss.android.evvidex.common.view.scrollview;

/**
 * Told when a detail list scrolls, so that its scroll bar can be shown.
 */
public interface OnScrollBarShowListener {
    void onShow();
}
