package com.ss.android.network;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.ApiThread;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker thread that takes requests from a shared blocking queue and runs them one at a time until
 * quit() is called. Every dispatcher in a pool reads the same queue.
 */
class ApiDispatcher extends Thread {

    private static final String TAG = "ApiDispatcher";

    /**
     * Shared by all dispatchers. It counts legacy ApiThread requests running right now, and is
     * logged on entry and exit.
     */
    protected static final AtomicInteger sCount = new AtomicInteger();

    /** The queue of API requests to service. */
    private final BlockingQueue<IRequest> mQueue;

    /** Used for telling us to die. */
    private volatile boolean mQuit = false;

    /** For posting responses and errors. */
    private final ResponseDelivery mDelivery;

    public ApiDispatcher(BlockingQueue<IRequest> queue,
                         ResponseDelivery delivery) {
        super("ApiDispatcher-Thread");
        mQueue = queue;
        mDelivery = delivery;
    }

    /**
     * Forces this dispatcher to quit immediately. If any API are still in
     * the queue, they are not guaranteed to be processed.
     */
    public void quit() {
        mQuit = true;
        // The interrupt wakes a thread blocked in take(). Without it the quit flag would only be
        // seen after the next request arrives.
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            IRequest req;
            try {
                // Take a request from the queue.
                req = mQueue.take();
                if(req == null) continue;
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt without quit() is ignored and the thread waits again.
                continue;
            }

            if (req instanceof ApiThread) {
                // for old version of api compat
                processLegacyApiThread((ApiThread) req);
            } else {
                Request<?> request = null;
                if (req instanceof Request) {
                    request = (Request<?>) req;
                }
                // A request that is neither an ApiThread nor a Request is dropped with no
                // delivery.
                if(request == null) continue;

                try {
                    // If the request was cancelled already, do not perform the network request.
                    if (request.isCanceled()) {
                        request.finish("network-discard-cancelled");
                        continue;
                    }

                    // Handed to the call below and then to NetworkResponse, so it holds whatever
                    // headers that call puts into it.
                    Map<String,String> headers = new HashMap<String,String>();
                    List<BasicNameValuePair> postParams = null;
                    Method requestMethod = request.getMethod();
                    Map<String,String> requestParams = request.getParams();
                    // A body is only built for POST, PUT, DELETE and PATCH with non-empty params,
                    // and postParams stays null otherwise. ApiRequest.buildUrl also puts params in
                    // the query string for anything but POST and PUT.
                    if(requestParams != null && !requestParams.isEmpty() && (
                            requestMethod == Method.POST || requestMethod == Method.PUT || requestMethod == Method.DELETE || requestMethod == Method.PATCH)){
                        postParams = new ArrayList<BasicNameValuePair>();
                        for(Map.Entry<String,String> entry : requestParams.entrySet()){
                            postParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                        }
                    }
                    String url = NetworkUtils.filterUrl(request.getUrl());
                    byte[] responseContents = NetworkUtils.executeRequestForGetPost(requestMethod, url, postParams, request.getHeaders(), headers, null);

                    NetworkResponse networkResponse = new NetworkResponse(responseContents,headers);

                    request.addMarker("network-http-complete");

                    // Parse the response here on the worker thread.
                    Response<?> response = request.parseNetworkResponse(networkResponse);
                    request.addMarker("network-parse-complete");

                    // ready to post the response
                    request.markDelivered();
                    mDelivery.postResponse(request, response);

                } catch (RequestError error) {
                    parseAndDeliverNetworkError(request, error);
                } catch (Throwable tr) {
                    RequestError error = new RequestError(tr);
                    mDelivery.postError(request, error);
                }
            }

        }
    }

    /**
     * Lets the request replace the error before it is posted.
     */
    private void parseAndDeliverNetworkError(Request<?> request, RequestError error) {
        error = request.parseNetworkError(error);
        mDelivery.postError(request, error);
    }

    /**
     * Runs a legacy ApiThread inline on this dispatcher thread. The thread carries the request's
     * name while it runs.
     */
    private void processLegacyApiThread(ApiThread request) {
        String oldThreadName = null, newThreadName = null;
        try {
            // If the request was cancelled already, do not perform the
            // network request.
            if (request.isCanceled()) {
                // Returning here skips the code after the catch, so the name and sCount are left
                // unchanged.
                return;
            }
            oldThreadName = Thread.currentThread().getName();
            newThreadName = request.getName();

            // The same test guards the restore below, so the old name is put back only if it was
            // replaced.
            if (!StringUtils.isEmpty(newThreadName) && !StringUtils.isEmpty(oldThreadName))  // avoid an unexpected problem that new thread name is empty
                Thread.currentThread().setName(newThreadName);
            Logger.d(TAG, "thread (inc) count: " + sCount.incrementAndGet());

            request.run();
        } catch (Throwable tr) {
            Logger.e(TAG, "Unhandled exception: " + tr);
        }
        if (!StringUtils.isEmpty(newThreadName) && !StringUtils.isEmpty(oldThreadName))
            Thread.currentThread().setName(oldThreadName);
        Logger.d(TAG, "thread (dec) count: " + sCount.decrementAndGet());
    }
}
