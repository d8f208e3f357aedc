// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy.client), which no
// registry serves: a response with a status other than success.
package com.ss.android.http.legacy.client;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int statusCode;

    public HttpResponseException(int statusCode, String reason) {
        super(reason);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
