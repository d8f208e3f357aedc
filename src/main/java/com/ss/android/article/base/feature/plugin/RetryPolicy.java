/*
 * Contract for counting and performing retries of a download.
 */
package com.ss.android.article.base.feature.plugin;

public interface RetryPolicy {

    int getCurrentRetryCount();

    void retry() throws DownloadRetryException;
}
