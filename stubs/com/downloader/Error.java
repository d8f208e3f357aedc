// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), which no registry
// serves: why a download failed - an HTTP answer other than success, or a connection / file problem.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final String message;

    Error(boolean serverError, String message) {
        this.serverError = serverError;
        this.message = message;
    }

    @Override
    public String toString() {
        return (serverError ? "server error: " : "connection error: ") + message;
    }
}
