// Stand-in for the maker's download library (com.ss.android.socialbase.downloader.downloader), which no registry
// serves: describes one download (from Downloader.with) and starts it.
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.util.List;

public class DownloadTask {
    final DownloadInfo info = new DownloadInfo();
    IDownloadListener listener;
    List<HttpHeader> headers;

    DownloadTask() {
    }

    public DownloadTask name(String name) {
        info.name = name;
        return this;
    }

    public DownloadTask url(String url) {
        info.url = url;
        return this;
    }

    public DownloadTask md5(String md5) {
        info.md5 = md5;
        return this;
    }

    public DownloadTask title(String title) {
        info.title = title;
        return this;
    }

    public DownloadTask savePath(String savePath) {
        info.savePath = savePath;
        return this;
    }

    /** The listener is called on the download's own thread. */
    public DownloadTask subThreadListener(IDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTask mimeType(String mimeType) {
        info.mimeType = mimeType;
        return this;
    }

    public DownloadTask extra(String extra) {
        info.extra = extra;
        return this;
    }

    public DownloadTask extraHeaders(List<HttpHeader> headers) {
        this.headers = headers;
        return this;
    }

    /** Starts (or, for a known paused file, continues) the download; returns its id. */
    public int download() {
        return Downloader.sInstance().start(this);
    }
}
