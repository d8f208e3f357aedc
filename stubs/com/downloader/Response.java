// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), which no registry
// serves: the outcome of DownloadRequest.executeSync.
package com.downloader;

public class Response {
    private final Error error;

    Response(Error error) {
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }
}
