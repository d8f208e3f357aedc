// Stand-in for the maker's base-library loader (com.ss.android.common.load), which no registry serves:
// loads items off the main thread and hands each result back on the main thread. At most loadCapacity requests
// wait (the oldest is dropped), one per key; pause() holds the queue, invalidate() drops results still on the way.
package com.ss.android.common.load;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncLoader<K, T, E, V, R> {

    public interface LoaderProxy<K, T, E, V, R> {
        /** Runs on a loader thread. */
        R doInBackground(K key, T param, E extra, V value);

        /** Runs on the main thread. */
        void onLoaded(K key, T param, E extra, V value, R result);
    }

    private final Map<Object, Object[]> mPending = new LinkedHashMap<>();
    private final int mCapacity;
    private final LoaderProxy<K, T, E, V, R> mProxy;
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final boolean mOnePerKey;
    private boolean mPaused;
    private boolean mStopped;
    private int mGeneration;
    private int mRunning;
    private final int mThreads;
    private long mSerial;

    public AsyncLoader(int loadCapacity, int loadCapacityPerThread, LoaderProxy<K, T, E, V, R> proxy) {
        this(loadCapacity, loadCapacityPerThread, proxy, true);
    }

    AsyncLoader(int loadCapacity, int loadCapacityPerThread, LoaderProxy<K, T, E, V, R> proxy, boolean onePerKey) {
        mCapacity = Math.max(1, loadCapacity);
        mThreads = Math.max(1, mCapacity / Math.max(1, loadCapacityPerThread));
        mProxy = proxy;
        mOnePerKey = onePerKey;
        mExecutor = Executors.newFixedThreadPool(mThreads);
    }

    public synchronized void loadData(K key, T param, E extra, V value) {
        if (mStopped) {
            return;
        }
        Object slot = mOnePerKey ? key : Long.valueOf(mSerial++);
        mPending.remove(slot);
        mPending.put(slot, new Object[]{key, param, extra, value});
        while (mPending.size() > mCapacity) {
            mPending.remove(mPending.keySet().iterator().next());
        }
        drain();
    }

    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized void resume() {
        mPaused = false;
        drain();
    }

    /** Results of loads already running are not delivered. */
    public synchronized void invalidate() {
        mGeneration++;
        mPending.clear();
    }

    public synchronized void stop() {
        mStopped = true;
        invalidate();
        mExecutor.shutdown();
    }

    private void drain() {
        while (!mPaused && !mStopped && mRunning < mThreads && !mPending.isEmpty()) {
            Object first = mPending.keySet().iterator().next();
            final Object[] req = mPending.remove(first);
            final int generation = mGeneration;
            mRunning++;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    R result = null;
                    try {
                        result = mProxy.doInBackground(key(req), param(req), extra(req), value(req));
                    } finally {
                        deliver(req, result, generation);
                    }
                }
            });
        }
    }

    private void deliver(final Object[] req, final R result, final int generation) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean current;
                synchronized (AsyncLoader.this) {
                    mRunning--;
                    current = generation == mGeneration && !mStopped;
                    drain();
                }
                if (current) {
                    mProxy.onLoaded(key(req), param(req), extra(req), value(req), result);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private K key(Object[] r) {
        return (K) r[0];
    }

    @SuppressWarnings("unchecked")
    private T param(Object[] r) {
        return (T) r[1];
    }

    @SuppressWarnings("unchecked")
    private E extra(Object[] r) {
        return (E) r[2];
    }

    @SuppressWarnings("unchecked")
    private V value(Object[] r) {
        return (V) r[3];
    }
}
