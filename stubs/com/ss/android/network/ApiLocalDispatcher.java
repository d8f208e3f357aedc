// Stand-in for the maker's network library (com.ss.android.network.ApiLocalDispatcher), which no registry
// serves: serves the queue of requests that may be answered locally. No local store stands behind it here, so
// each live request is handed on to the network queue.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.network;

import java.util.concurrent.BlockingQueue;

class ApiLocalDispatcher extends Thread {
    private final BlockingQueue<IRequest> mLocalQueue;
    private final BlockingQueue<IRequest> mNetworkQueue;
    private volatile boolean mQuit;

    ApiLocalDispatcher(BlockingQueue<IRequest> localQueue, BlockingQueue<IRequest> networkQueue) {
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
            IRequest request;
            try {
                request = mLocalQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                continue;
            }
            if (request instanceof Request && ((Request<?>) request).isCanceled()) {
                continue;
            }
            mNetworkQueue.add(request);
        }
    }
}
