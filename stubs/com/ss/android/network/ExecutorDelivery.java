// Stand-in for the maker's network library (com.ss.android.network.ExecutorDelivery), which no registry serves:
// posts each result to the given handler's thread and hands it to the request there.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.network;

import android.os.Handler;

class ExecutorDelivery implements ResponseDelivery {
    private final Handler mHandler;

    ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        request.markDelivered();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(request, response);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, RequestError error) {
        postResponse(request, Response.error(error), null);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Request<T> request, Response<?> response) {
        if (request.isCanceled()) {
            request.finish("canceled-at-delivery");
            return;
        }
        if (response.isSuccess()) {
            request.deliverResponse((T) response.result);
        } else {
            request.deliverError(response.error);
        }
        request.finish("done");
    }
}
