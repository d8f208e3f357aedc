// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), which no registry
// serves: one download of a URL into dirPath/fileName, done with OkHttp. It is written to fileName + ".temp"
// first and renamed when complete; with resuming on (PRDownloaderConfig.setDatabaseEnabled) a partial file left
// by an earlier try is continued with an HTTP Range request.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private volatile boolean cancelled;
    private volatile Call call;
    private Future<?> future;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    int getDownloadId() {
        return downloadId;
    }

    /** Downloads in the background; the listener hears the outcome on the main thread. Returns the download id. */
    public int start(final OnDownloadListener listener) {
        PRDownloader.track(this);
        future = PRDownloader.executor().submit(() -> {
            Error error = download();
            PRDownloader.untrack(this);
            if (cancelled || listener == null) return;
            MAIN.post(() -> {
                if (cancelled) return;
                if (error == null) listener.onDownloadComplete();
                else listener.onError(error);
            });
        });
        return downloadId;
    }

    /** Downloads on the calling thread. */
    public Response executeSync() {
        PRDownloader.track(this);
        try {
            return new Response(download());
        } finally {
            PRDownloader.untrack(this);
        }
    }

    void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) c.cancel();
        if (future != null) future.cancel(true);
        new File(dirPath, fileName + ".temp").delete();
    }

    private Error download() {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) return new Error(false, "cannot create " + dirPath);
        File temp = new File(dir, fileName + ".temp");
        long existing = PRDownloader.config().databaseEnabled && temp.exists() ? temp.length() : 0;
        if (existing == 0) temp.delete();
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) builder.header("Range", "bytes=" + existing + "-");
        try {
            Call c = PRDownloader.client().newCall(builder.build());
            call = c;
            if (cancelled) return new Error(false, "cancelled");
            try (okhttp3.Response response = c.execute()) {
                if (!response.isSuccessful()) return new Error(true, "HTTP " + response.code());
                boolean append = existing > 0 && response.code() == 206;
                ResponseBody body = response.body();
                if (body == null) return new Error(true, "empty body");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) return new Error(false, "cancelled");
                        out.write(buffer, 0, n);
                    }
                }
            }
            File target = new File(dir, fileName);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) return new Error(false, "cannot rename " + temp);
            return null;
        } catch (IOException | IllegalArgumentException e) {
            return new Error(false, String.valueOf(e.getMessage()));
        }
    }
}
