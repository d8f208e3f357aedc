// Stand-in for the maker's base-library ThreadPlus (com.bytedance.common.utility.concurrent), which no registry
// serves: runs work off the caller's thread on a shared cached thread pool.
package com.bytedance.common.utility.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPlus implements Runnable {
    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPlus-" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /** Subclasses override run() and call start(). */
    public ThreadPlus() {
    }

    @Override
    public void run() {
    }

    public void start() {
        EXECUTOR.execute(this);
    }

    public static void submitRunnable(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}
