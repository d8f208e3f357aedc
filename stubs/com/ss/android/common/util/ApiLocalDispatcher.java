// Stand-in for the maker's base-library ApiLocalDispatcher (com.ss.android.common.util), which no registry
// serves: serves ApiQueue's queue of requests that may be answered locally. No local store stands behind it
// here, so each live request is handed on to the network queue.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common.util;

import com.ss.android.common.ApiThread;

import java.util.concurrent.BlockingQueue;

class ApiLocalDispatcher extends Thread {
    private final BlockingQueue<ApiThread> mLocalQueue;
    private final BlockingQueue<ApiThread> mNetworkQueue;
    private volatile boolean mQuit;

    ApiLocalDispatcher(BlockingQueue<ApiThread> localQueue, BlockingQueue<ApiThread> networkQueue) {
        super("ApiLocalDispatcher-Thread");
        mLocalQueue = localQueue;
        mNetworkQueue = networkQueue;
    }

    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (true) {
            ApiThread request;
            try {
                request = mLocalQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            if (!request.isCanceled()) {
                mNetworkQueue.add(request);
            }
        }
    }
}
