// Stand-in for the maker's base-library NetworkClient (com.bytedance.common.utility), which no registry serves:
// the process-wide HTTP client that the app replaces with setDefault; the default hands on to OkHttp 3.12.
package com.bytedance.common.utility;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkClient {

    /** Per-request options. */
    public static class ReqContext {
        public boolean addCommonParams;
    }

    private static volatile NetworkClient sDefault = new NetworkClient();
    private static OkHttpClient sOkHttp;

    public static void setDefault(NetworkClient client) {
        if (client != null) {
            sDefault = client;
        }
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    public String get(String url) throws Exception {
        return get(url, null, null);
    }

    public String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception {
        return execute(new Request.Builder().url(url).headers(headers(headers)).get().build());
    }

    public String post(String url, List<Pair<String, String>> parameters, Map<String, String> headers,
                       ReqContext reqContext) throws CommonHttpException {
        FormBody.Builder form = new FormBody.Builder();
        if (parameters != null) {
            for (Pair<String, String> p : parameters) {
                form.add(p.first, p.second);
            }
        }
        return execute(new Request.Builder().url(url).headers(headers(headers)).post(form.build()).build());
    }

    public String post(String url, byte[] data, Map<String, String> headers, ReqContext reqContext)
            throws CommonHttpException {
        String type = headers != null ? headers.get("Content-Type") : null;
        RequestBody body = RequestBody.create(type == null ? null : MediaType.parse(type), data);
        return execute(new Request.Builder().url(url).headers(headers(headers)).post(body).build());
    }

    private static String execute(Request request) throws CommonHttpException {
        Response response;
        try {
            response = client().newCall(request).execute();
        } catch (IOException e) {
            throw new CommonHttpException(0, e.getMessage());
        }
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new CommonHttpException(response.code(), response.message());
            }
            return body == null ? null : body.string();
        } catch (IOException e) {
            throw new CommonHttpException(response.code(), e.getMessage());
        }
    }

    private static Headers headers(Map<String, String> headers) {
        return headers == null ? new Headers.Builder().build() : Headers.of(headers);
    }

    private static synchronized OkHttpClient client() {
        if (sOkHttp == null) {
            sOkHttp = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS).build();
        }
        return sOkHttp;
    }
}
