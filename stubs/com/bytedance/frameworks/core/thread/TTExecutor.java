// Stand-in for the maker's thread library (com.bytedance.frameworks.core.thread), which no registry serves: runs API
// tasks on a pool of daemon threads (at most 4 at once, idle threads end after 30 s).
package com.bytedance.frameworks.core.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TTExecutor {
    private static final TTExecutor sInstance = new TTExecutor();
    private final ThreadPoolExecutor mApiPool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "tt-api");
                t.setDaemon(true);
                return t;
            });

    private TTExecutor() {
        mApiPool.allowCoreThreadTimeOut(true);
    }

    public static TTExecutor getTTExecutor() {
        return sInstance;
    }

    public void executeApiTask(TTRunnable task) {
        mApiPool.execute(task);
    }
}
