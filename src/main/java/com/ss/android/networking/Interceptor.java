package com.ss.android.networking;

/**
 * 用于处理网络请求后的结果
 */
public abstract class Interceptor {

    /**
     * Next link in the chain, set by ApiRequest.interceptor().
     */
    Interceptor mNext;

    /** Called to do work */
    public abstract void onIntercept(Object o) throws Exception;

    /** Runs the rest of the chain first, then this interceptor. */
    public final void intercept(Object o) throws Exception {
        if (mNext != null) {
            mNext.intercept(o);
        }
        onIntercept(o);
    }
}
