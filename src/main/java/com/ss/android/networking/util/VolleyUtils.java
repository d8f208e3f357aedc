/*
 * Builds and starts a Volley request queue that sends HTTP through a given OkHttp client and
 * caches responses on disk.
 */
package com.ss.android.networking.util;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

public class VolleyUtils {
    /**
     * 新建volley req队列
     * @param okHttpClient Volley request底层使用OkHttpClient
     * @param cacheDir request缓存目录
     * @param diskCacheSize 磁盘缓存大小
     * @param threadPoolSize request worker 最大数量
     * @return RequestQueue
     */
    public static RequestQueue newRequestQueue(OkHttpClient okHttpClient, File cacheDir, int diskCacheSize,
                                    int threadPoolSize) {
        // Cached responses stay in cacheDir, limited to diskCacheSize bytes.
        Cache cache = new DiskBasedCache(cacheDir, diskCacheSize);
        // Adapts the given OkHttp client to Volley's HttpStack, so BasicNetwork performs its
        // requests through OkHttp.
        HttpStack stack = new OkHttpStack(okHttpClient);
        Network network = new BasicNetwork(stack);

        // threadPoolSize sets how many network dispatcher threads the queue runs.
        RequestQueue queue = new RequestQueue(cache, network, threadPoolSize);
        // Started before it is returned, so callers can add requests right away; its threads run
        // until the queue is stopped.
        queue.start();

        return queue;
    }
}
