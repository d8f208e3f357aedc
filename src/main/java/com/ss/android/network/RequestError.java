/*
 * Checked exception for request failures that can carry the server's NetworkResponse alongside the
 * usual message and cause.
 */
package com.ss.android.network;

/**
 * Exception style class encapsulating Request errors
 */
@SuppressWarnings("WeakerAccess")
public class RequestError extends Exception {

    /**
     * Set only by the NetworkResponse constructor; each other constructor leaves it null, so check
     * before reading.
     */
    public final NetworkResponse networkResponse;
    private long networkTimeMs;

    public RequestError() {
        networkResponse = null;
    }

    public RequestError(NetworkResponse response) {
        networkResponse = response;
    }

    public RequestError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public RequestError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public RequestError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }
}
