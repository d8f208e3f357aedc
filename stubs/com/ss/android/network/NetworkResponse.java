// Stand-in for the maker's network library (com.ss.android.network.NetworkResponse), which no registry serves:
// the raw body and response headers of one request.
package com.ss.android.network;

import java.util.Collections;
import java.util.Map;

public class NetworkResponse {
    /** Raw body. */
    public final byte[] data;
    /** Response headers; never null. */
    public final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }
}
