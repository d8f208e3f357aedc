// Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), which no registry
// serves: entry point - initialize with timeouts, start downloads (done for real through OkHttp 3), cancel one
// by its id.
package com.downloader;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class PRDownloader {
    private static volatile PRDownloaderConfig sConfig = PRDownloaderConfig.newBuilder().build();
    private static volatile OkHttpClient sClient;
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        sConfig = config;
        sClient = null;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the download with this id; its listener hears nothing more and its partial file goes. */
    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.remove(downloadId);
        if (request != null) request.cancel();
    }

    static PRDownloaderConfig config() {
        return sConfig;
    }

    static OkHttpClient client() {
        OkHttpClient client = sClient;
        if (client == null) {
            PRDownloaderConfig config = sConfig;
            client = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                    .build();
            sClient = client;
        }
        return client;
    }

    static ExecutorService executor() {
        return EXECUTOR;
    }

    static void track(DownloadRequest request) {
        RUNNING.put(request.getDownloadId(), request);
    }

    static void untrack(DownloadRequest request) {
        RUNNING.remove(request.getDownloadId(), request);
    }
}
