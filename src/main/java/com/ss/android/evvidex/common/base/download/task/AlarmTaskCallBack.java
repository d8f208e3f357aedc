/*
 * Single-method callback that hands a result of type T back to the caller.
 */
package com.ss.android.evvidex.common.base.download.task;

/**
 * 任务回调的接口
 *
 */
public interface AlarmTaskCallBack<T> {
    public void onCallBack(T t);
}
