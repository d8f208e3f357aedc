package com.ss.android.evvidex.common.http;

import java.util.Map;

/**
 * Reads what the response headers say about the body; the parsing itself is Volley's.
 */
public class HttpHeaderParser {

    /** The charset named in Content-Type, or ISO-8859-1 when none is named. */
    public static String parseCharset(Map<String, String> headers) {
        return com.android.volley.toolbox.HttpHeaderParser.parseCharset(headers);
    }
}
