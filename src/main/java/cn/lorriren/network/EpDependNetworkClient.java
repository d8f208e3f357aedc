/*
 * Abstract HTTP transport with a process-wide default instance, plus typed helpers that wrap the
 * raw string-returning methods. Subclasses supply the GET, form, byte, BinaryBody and multipart
 * requests. The helpers add headers or gzip the body, build a ReqContext, call those methods and
 * parse the returned JSON into the requested class through GsonAdapter. The static default starts
 * as the placeholder client and is replaced by setDefault; NetworkClientProxy reads it through
 * getDefault on every request.
 */
package cn.lorriren.network;

import android.text.TextUtils;

import cn.lorriren.utils.GsonAdapter;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class EpDependNetworkClient {
    public static final int SIZE = 8192;
    private static final String TAG = "EP_NetworkClient";
    /**
     * Shared by all callers via getDefault; it starts as a client whose methods throw, so a real
     * one must be set before requests can succeed.
     */
    private static EpDependNetworkClient mDefault = new DummyEpDependNetworkClient();

    public abstract String get(String url, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException;

    public abstract String post(String url, BinaryBody body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException;

    public abstract String post(String url, byte[] body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException;

    public abstract String post(String url, Map<String, String> params, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException;

    public abstract String postMultipart(String url, Map<String, BinaryBody> parts, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException;

    public static void setDefault(EpDependNetworkClient client) {
        // Null or the already-installed client is ignored, so passing null never removes a real
        // client.
        if (client != null && client != mDefault) {
            mDefault = client;
        }
    }

    public static EpDependNetworkClient getDefault() {
        return mDefault;
    }

    public static byte[] compressWithgzip(byte[] source) throws Exception {
        GZIPOutputStream gos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(8192);
            // Only a stream whose write or close failed still needs closing
            gos = new GZIPOutputStream(bos);
            gos.write(source);
            // Closing writes the gzip trailer into bos, so it must come before toByteArray;
            // clearing gos afterwards keeps the catch block from closing it a second time.
            gos.close();
            gos = null;
            return bos.toByteArray();
        } catch (Throwable th) {
            if (gos != null) {
                gos.close();
            }
            throw th;
        }
    }

    public final <T> T get(String url, Map<String, String> headers, ReqContext reqContext, Class<T> responseType) throws CommonHttpException {
        return json2Model(get(url, headers, reqContext), responseType);
    }

    private <T> T json2Model(String json, Class<T> responseType) {
        return GsonAdapter.fromJson(json, responseType);
    }

    public <T> T post(String url, Map<String, String> body, Map<String, String> headers, Class<T> responseType) throws CommonHttpException {
        ReqContext postContext = new ReqContext();
        // The post helpers always ask the transport to add common parameters, while the typed get
        // uses whatever ReqContext its caller passes.
        postContext.addCommonParams = true;
        return json2Model(post(url, body, headers, postContext), responseType);
    }

    public <T> T postMultipart(String url, Map<String, BinaryBody> body, Map<String, String> headers, Class<T> responseType) throws CommonHttpException {
        ReqContext postContext = new ReqContext();
        postContext.addCommonParams = true;
        return json2Model(postMultipart(url, body, headers, postContext), responseType);
    }

    public <T> T post(String url, byte[] body, boolean gzip, String contentType, Map<String, String> headers, Class<T> responseType) throws CommonHttpException {
        // Compression replaces the body and records Content-Encoding in the caller's headers map,
        // which therefore must be mutable; a compression failure becomes a CommonHttpException
        // with code 0.
        if (gzip) {
            try {
                body = compressWithgzip(body);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new CommonHttpException(0, e.getMessage());
            }
        }
        // An empty or null content type leaves the headers map without a Content-Type entry.
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        ReqContext postContext = new ReqContext();
        postContext.addCommonParams = true;
        return json2Model(post(url, body, headers, postContext), responseType);
    }

    public <T> T post(String url, BinaryBody body, String contentType, Map<String, String> headers, Class<T> responseType) throws CommonHttpException {
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        ReqContext postContext = new ReqContext();
        postContext.addCommonParams = true;
        return json2Model(post(url, body, headers, postContext), responseType);
    }

    /**
     * Per-request options handed to the abstract methods; the helpers here set only
     * addCommonParams.
     */
    public static class ReqContext {
        public boolean addCommonParams;
        public boolean fetchResponseHeaders;
        public Map<String, String> responseHeaders;
    }
}
