// Stand-in for the maker's network library (com.ss.android.network.Request), which no registry serves:
// the base of every queued request. ApiQueue's dispatchers send it, parseNetworkResponse turns the body into a
// Response, and ExecutorDelivery hands the result to deliverResponse or the error listener on the main thread.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.network;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> implements IRequest, Comparable<IRequest> {
    private static final String TAG = "Request";

    private final Method mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private int mSequence;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;
    private volatile boolean mResponseDelivered;

    public Request(Method method, String url, Response.ErrorListener errorListener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = errorListener;
    }

    public Method getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Extra request headers; none by default. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Parameters sent as the body of POST, PUT, DELETE and PATCH; none by default. */
    public Map<String, String> getParams() {
        return null;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    /** A cancelled request is not sent, and a result that arrives after is not delivered. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void addMarker(String tag) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.v(TAG, tag + " " + mUrl);
        }
    }

    void finish(String tag) {
        addMarker(tag);
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /** Runs on a dispatcher thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Lets a subclass replace a network error before it is delivered. */
    protected RequestError parseNetworkError(RequestError error) {
        return error;
    }

    /** Runs on the main thread with the parsed result. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread with the error. */
    public void deliverError(RequestError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Higher priority first, then first come first served. */
    @Override
    public int compareTo(IRequest other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : getSequence() - other.getSequence();
    }
}
