/*
 * Runs background work items: a worker thread takes ApiThread requests from a shared blocking
 * queue and runs them one at a time at background priority. While each request runs, the thread
 * takes on the request's name. A counter shared by all dispatchers goes up before each run and
 * down after it. quit sets a flag and then interrupts, which wakes a blocked take so the loop can
 * exit.
 */
package com.ss.android.common.util;

import android.os.Process;

import com.ss.android.common.ApiThread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

class ApiDispatcher extends Thread {
    private static final String TAG = "ApiDispatcher";
    protected static final AtomicInteger sCount = new AtomicInteger();

    private final BlockingQueue<ApiThread> mQueue;

    /**
     * Volatile because quit writes it on another thread and run reads it after the interrupt.
     */
    private volatile boolean mQuit = false;

    public ApiDispatcher(BlockingQueue<ApiThread> queue) {
        super("ApiDispatcher-Thread");
        mQueue = queue;
    }

    /**
     * Forces this dispatcher to quit immediately. If any requests are still in the queue, they are not guaranteed to
     * be processed.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            ApiThread request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit only retries the take, so a stray interrupt does not
                // stop the worker.
                if (mQuit) {
                    return;
                }
                continue;
            }

            // Captured before any rename so the original name can be restored after the request.
            String originName = Thread.currentThread().getName();
            String name = request.getName();

            try {
                // Canceled requests skip the rename and the counter, so the decrement below is
                // also skipped.
                if (request.isCanceled()) {
                    continue;
                }

                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(originName)) {
                    Thread.currentThread().setName(name);
                }
                Logger.d(TAG, "thread (inc) count: " + sCount.incrementAndGet());

                request.run();
            } catch (Throwable e) {
                Logger.e(TAG, "Unhandled exception: " + e);
            }

            // Uses the same condition as the rename, so the name is restored only when it was
            // changed.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(originName)) {
                Thread.currentThread().setName(originName);
            }
            Logger.d(TAG, "thread (dec) count: " + sCount.decrementAndGet());

        }
    }

}
