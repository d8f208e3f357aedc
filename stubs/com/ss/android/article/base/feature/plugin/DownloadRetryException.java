// Stand-in for the maker's plugin loader (com.ss.android.article.base.feature.plugin), which no registry serves: what
// RetryPolicy.retry throws when a plugin download may not be tried again.
package com.ss.android.article.base.feature.plugin;

public class DownloadRetryException extends Exception {
    public DownloadRetryException(String message) {
        super(message);
    }
}
