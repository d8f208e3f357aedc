package com.ss.android.network;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface Listener<T> {
        /** Called when a response is received. */
        void onResponse(T response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred, with the provided error.
         */
        void onErrorResponse(RequestError error);
    }

    /**
     * Returns a successful response containing the parsed result.
     */
    public static <T> Response<T> success(T result) {
        return new Response<>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(RequestError error) {
        // isSuccess() looks only at error, so error(null) reports success.
        return new Response<>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** details of the error when this response is not successful **/
    public final RequestError error;

    /** Returns whether this response is considered successful. */
    public boolean isSuccess() {
        // success(null) also counts as successful, with a null result.
        return error == null;
    }


    /**
     * Instances come only from success() or error(). Each sets one field and leaves the other
     * null.
     */
    private Response(T result) {
        this.result = result;
        this.error = null;
    }

    private Response(RequestError error) {
        this.result = null;
        this.error = error;
    }

}
