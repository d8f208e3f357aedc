// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), which no registry
// serves: told on the main thread when a download has finished or failed.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
