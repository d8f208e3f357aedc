/*
 * Gets PageList start, finish and error events; the flags tell whether the first page is loading
 * and whether data came from the cache.
 */
package com.ss.android.networking.page;

import com.ss.android.network.RequestError;

/**
 * WARN : 该类及其方法会从主线程回调
 */
public interface PageListObserver {

    void onStartLoading(boolean isFirstLoading, boolean isCache);

    void onFinishLoading(boolean isFirstLoading, boolean isCache);

    void onError(boolean isFirstLoading, RequestError requestError);

}
