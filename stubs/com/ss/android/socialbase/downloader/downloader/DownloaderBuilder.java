// Stand-in for the maker's download library (com.ss.android.socialbase.downloader.downloader), which no registry
// serves: the settings Downloader.init takes.
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

public class DownloaderBuilder {
    final Context context;
    int maxDownloadPoolSize = 3;

    public DownloaderBuilder(Context context) {
        this.context = context;
    }

    public DownloaderBuilder maxDownloadPoolSize(int size) {
        if (size > 0) {
            maxDownloadPoolSize = size;
        }
        return this;
    }
}
