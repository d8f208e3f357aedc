/*
 * An exception type that extends ParseError without adding anything, and whose three constructors
 * pass nothing, a network response or a cause to it.
 */
package com.ss.android.networking.exception;

import com.ss.android.network.NetworkResponse;
import com.ss.android.network.ParseError;

public class InterceptNullException extends ParseError {


    public InterceptNullException() {
    }

    public InterceptNullException(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public InterceptNullException(Throwable cause) {
        super(cause);
    }
}
