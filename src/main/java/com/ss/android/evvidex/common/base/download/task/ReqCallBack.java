/*
 * Request callback: onSuccess receives the result and onFail an error message.
 */
package com.ss.android.evvidex.common.base.download.task;

/**
 * 请求回调的接口
 *
 */
public interface ReqCallBack<T> {
    public void onSuccess(T t);

    public void onFail(String error);
}
