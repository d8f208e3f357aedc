/*
 * Callback that receives a typed share result and its item position.
 */
package com.ss.android.evvidex.common.base;

public interface OnPageShareCallBack<T> {
    public void shareCallBack(T result, int position);
}
