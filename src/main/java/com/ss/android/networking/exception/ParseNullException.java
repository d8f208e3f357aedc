/*
 * A parse error subclass with no state of its own; each constructor passes nothing, a network
 * response or a cause to ParseError.
 */
package com.ss.android.networking.exception;

import com.ss.android.network.NetworkResponse;
import com.ss.android.network.ParseError;

public class ParseNullException extends ParseError {


    public ParseNullException() {
    }

    public ParseNullException(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseNullException(Throwable cause) {
        super(cause);
    }
}
