// Stand-in for the maker's monitor SDK (com.bytedance.framwork.core.monitor.HttpResponseException), which no registry
// serves: a post the server answered with an error status.
package com.bytedance.framwork.core.monitor;

import java.io.IOException;

public class HttpResponseException extends IOException {
    private final int mStatusCode;

    public HttpResponseException(int statusCode, String message) {
        super(message);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
