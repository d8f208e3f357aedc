/*
 * Routes ApiThread requests to dispatcher threads. Requests that need a local attempt go to a
 * local queue read by one ApiLocalDispatcher, which is also given the network queue. IMMEDIATE
 * requests go straight to ThreadPlus. All others go to a network queue shared by a fixed array of
 * ApiDispatcher workers. The queues outlive start and stop, so requests added before start wait
 * for the dispatchers. All public methods are synchronized on the instance.
 */
package com.ss.android.common.util;

import com.ss.android.common.ApiThread;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Queues requests and hands them to a local dispatcher and a pool of network dispatchers.
 */
public class ApiQueue {
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private ApiLocalDispatcher mLocalDispatcher;
    /**
     * Length is fixed at construction and slots stay null until start. A size of 0 gives no
     * network workers, and a negative size throws NegativeArraySizeException.
     */
    private ApiDispatcher[] mDispatchers;
    private volatile boolean mStarted = false;
    private final PriorityBlockingQueue<ApiThread> mLocalQueue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<ApiThread> mQueue = new PriorityBlockingQueue<>();

    public ApiQueue(int threadPoolSize) {
        mDispatchers = new ApiDispatcher[threadPoolSize];
    }

    public ApiQueue() {
        this(DEFAULT_NETWORK_THREAD_POOL_SIZE);
    }

    public synchronized void add(ApiThread thread) {
        if (thread != null) {
            if (thread.needTryLocal()) {
                mLocalQueue.add(thread);
            } else {
                if (thread.getPriority() == ApiThread.Priority.IMMEDIATE) {
                    ThreadPlus.submitRunnable(thread);
                } else {
                    mQueue.add(thread);
                }
            }

            // Adding before start only logs a warning; the request is still queued.
            if (!mStarted) {
                Logger.w("ApiQueue", "ApiQueue not started " + thread.getName());
            }
        }
    }

    public synchronized void start() {
        // Stopping first means calling start twice does not leave the earlier threads running.
        stop();

        // create the local dispatcher
        mLocalDispatcher = new ApiLocalDispatcher(mLocalQueue, mQueue);
        mLocalDispatcher.start();

        // create network dispatchers (and corresponding threads) up to the pool size.
        for (int i = 0; i < mDispatchers.length; i++) {
            ApiDispatcher networkDispatcher = new ApiDispatcher(mQueue);
            mDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }

        mStarted = true;
    }

    public synchronized void stop() {
        mStarted = false;
        if (mLocalDispatcher != null) {
            mLocalDispatcher.quit();
        }
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                mDispatchers[i].quit();
                // Clearing the slot means a later stop does not quit the same dispatcher again.
                mDispatchers[i] = null;
            }
        }
    }
}
