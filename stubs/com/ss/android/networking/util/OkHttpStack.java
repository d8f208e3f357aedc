// Stand-in for the maker's Volley-over-OkHttp bridge (com.ss.android.networking.util.OkHttpStack), which is
// missing from the first commit: Volley's HttpStack carried out with the OkHttp 2 client that VolleyUtils hands in.
package com.ss.android.networking.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        OkHttpClient c = client.clone();
        int timeout = request.getTimeoutMs();
        c.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        c.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        c.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            builder.addHeader(h.getKey(), h.getValue());
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (requestBody != null) builder.post(requestBody);
                break;
            case Request.Method.GET: builder.get(); break;
            case Request.Method.DELETE: builder.delete(); break;
            case Request.Method.POST: builder.post(emptyIfNull(requestBody)); break;
            case Request.Method.PUT: builder.put(emptyIfNull(requestBody)); break;
            case Request.Method.HEAD: builder.head(); break;
            case Request.Method.PATCH: builder.patch(emptyIfNull(requestBody)); break;
            default: throw new IllegalStateException("Unknown method type.");
        }

        Response response = c.newCall(builder.build()).execute();
        BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody responseBody = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        entity.setContent(responseBody.byteStream());
        entity.setContentLength(responseBody.contentLength());
        MediaType type = responseBody.contentType();
        if (type != null) entity.setContentType(type.toString());
        result.setEntity(entity);
        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            result.addHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        return result;
    }

    private static RequestBody emptyIfNull(RequestBody body) {
        return body != null ? body : RequestBody.create(null, new byte[0]);
    }
}
