package cn.lorriren.server;

import androidx.annotation.NonNull;

import cn.lorriren.network.BinaryBody;
import cn.lorriren.network.CommonHttpException;
import cn.lorriren.network.EpDependNetworkClient;
import cn.lorriren.network.NetworkClientProxy;
import cn.lorriren.network.PartBody;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.sdkcommon.sdkdepend.EpDependApplog;
import cn.lorriren.sdkcommon.sdkdepend.EpDependGecko;
import cn.lorriren.sdkcommon.sdkdepend.EpDependMonitor;
import cn.lorriren.sdkcommon.sdkdepend.EpDependToken;
import cn.lorriren.sdkcommon.sdkdepend.EpDependVe;
import cn.lorriren.utils.video.FrameAvailableListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * What a host app hands the SDK (as TCLorrirenApi does with its dependencies): HTTP over OkHttp to
 * the test server, and session tokens from the server's login for one account. No video, gecko,
 * log or monitor service: those calls do nothing.
 */
public class LorrirenTestHost extends EpDependNetworkClient
        implements EpDependApplog, EpDependGecko, EpDependMonitor, EpDependVe, EpDependToken {
    private final OkHttpClient client;
    public String mobile = "13800000000";
    public String password = "secret";
    /** When set, getNewToken hands out this token instead of logging in. */
    public String fixedToken;

    public LorrirenTestHost(LorrirenTestServer server) {
        client = new OkHttpClient.Builder()
                .sslSocketFactory(server.sslContext().getSocketFactory(), server.trustManager())
                .build();
    }

    @Override
    public String getNewToken() {
        if (fixedToken != null) return fixedToken;
        try {
            return NetworkClientProxy.execute(ApiClient.getInstance().loginByPassword(mobile, password)).data.token;
        } catch (Exception e) {
            return null;
        }
    }

    private String call(String url, Map<String, String> headers, RequestBody body) throws CommonHttpException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) request.header(h.getKey(), h.getValue());
        if (body != null) request.post(body);
        try (Response response = client.newCall(request.build()).execute()) {
            String text = response.body().string();
            if (!response.isSuccessful()) throw new CommonHttpException(response.code(), text);
            return text;
        } catch (IOException e) {
            throw new CommonHttpException(0, e.toString());
        }
    }

    private static RequestBody binary(BinaryBody body, MediaType type) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return type;
            }

            @Override
            public long contentLength() {
                return body.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                body.writeTo(sink.outputStream());
            }
        };
    }

    @Override
    public String get(String url, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        return call(url, headers, null);
    }

    @Override
    public String post(String url, BinaryBody body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        return call(url, headers, binary(body, MediaType.parse("application/octet-stream")));
    }

    @Override
    public String post(String url, byte[] body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        String type = headers.get("Content-Type");
        return call(url, headers, RequestBody.create(type == null ? null : MediaType.parse(type), body));
    }

    @Override
    public String post(String url, Map<String, String> params, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) for (Map.Entry<String, String> p : params.entrySet()) form.add(p.getKey(), p.getValue());
        return call(url, headers, form.build());
    }

    @Override
    public String postMultipart(String url, Map<String, BinaryBody> parts, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, BinaryBody> p : parts.entrySet()) {
            BinaryBody part = p.getValue();
            if (part instanceof PartBody.File) {
                multipart.addFormDataPart(p.getKey(), part.fileName(), binary(part, MediaType.parse(part.mimeType())));
            } else {
                multipart.addFormDataPart(p.getKey(), null, binary(part, null));
            }
        }
        return call(url, headers, multipart.build());
    }

    @Override
    public void onEventV3(String eventName, JSONObject params) {
    }

    @Override
    public void monitorFpsStart(String curActName) {
    }

    @Override
    public void monitorFpsStop() {
    }

    @Override
    public void ensureNotNull(Object tag) {
    }

    @Override
    public void ensureNotReachHere(String s) {
    }

    @Override
    public void sendMonitor(String type, JSONObject components, JSONObject jsonObject) {
    }

    @Override
    public int getVideoFrames(@NonNull String path, @NonNull int[] frameNumbers, int maxWidth, int maxHeight,
                              boolean threadMode, @NonNull FrameAvailableListener frameAvailableListener) {
        return -1;
    }

    @Override
    public int getVideoFileInfo(@NonNull String path, @NonNull int[] videoInfo) {
        return -1;
    }
}
