// Stand-in for the maker's download library (com.ss.android.socialbase.downloader.model.DownloadInfo), which no
// registry serves: the state of one download. The file is written to savePath/name + ".tmp" and renamed when done.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public int id;
    public String name;
    public String title;
    public String url;
    public String savePath;
    public String mimeType;
    public String md5;
    public String extra;
    public volatile long curBytes;
    public volatile long totalBytes;
    public volatile long downloadTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    /** The folder of the partial file (it sits beside the target as name + ".tmp"). */
    public String getTempPath() {
        return savePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getMd5() {
        return md5;
    }

    public String getExtra() {
        return extra;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** Milliseconds the download has run. */
    public long getDownloadTime() {
        return downloadTime;
    }
}
