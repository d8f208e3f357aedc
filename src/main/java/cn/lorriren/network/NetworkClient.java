/*
 * Base HTTP client with one swappable process-wide default. Subclasses implement a raw get and two
 * post forms that return the response body as a string. The typed helpers here build headers and a
 * ReqContext, call those methods, log the body, and parse it with GsonAdapter into the requested
 * class. The default starts as DummyNetworkClient, whose calls all fail, until setDefault replaces
 * it. ReqContext carries per-request options down to the subclass.
 */
package cn.lorriren.network;

import android.text.TextUtils;

import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public abstract class NetworkClient {

    private static final String TAG = "EP_NetworkClient";
    private static NetworkClient sDefault = new DummyNetworkClient();

    /**
     * Null and the instance already installed are ignored, so a null never replaces the current
     * client.
     */
    public static void setDefault(NetworkClient def) {
        if (def == null || def == sDefault) {
            return;
        }
        sDefault = def;
    }

    public static NetworkClient getDefault() {
        return sDefault;
    }

    /**
     * Gzips the whole array in memory. The stream is closed before toByteArray so that the gzip
     * trailer is already in os.
     */
    public static byte[] compressWithgzip(byte[] data) throws Exception {
        GZIPOutputStream gzip = null;
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(8192);
            gzip = new GZIPOutputStream(os);
            gzip.write(data);
            gzip.close();

            return os.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
        }
    }

    public static class ReqContext {
        public boolean addCommonParams;
        public boolean fetchResponseHeaders;
        public Map<String, String> responseHeaders;
    }

    public abstract String get(String url, Map<String, String> headers, ReqContext ctx)
            throws CommonHttpException;

    public abstract String post(String url, Map<String, String> headers, Map<String, String> params,
                                ReqContext ctx)
            throws CommonHttpException;

    public abstract String post(String url, byte[] body, Map<String, String> headers, ReqContext ctx)
            throws CommonHttpException;

    public final <T> T get(String url, Map<String, String> headers, ReqContext reqContext, Class<T> retClazz)
            throws CommonHttpException {
        return json2Model(get(url, headers, reqContext), retClazz);
    }

    /**
     * Form-style post that always asks for common parameters; callers cannot turn them off through
     * this overload.
     */
    public <T> T post(String url, Map<String, String> headers, Map<String, String> params,
                      Class<T> retClazz)
            throws CommonHttpException {

        ReqContext reqContext = new ReqContext();
        reqContext.addCommonParams = true;
        return json2Model(post(url, headers, params, reqContext), retClazz);

    }

    /**
     * Example: useGZip true with contentType "application/json" sends the compressed body with
     * Content-Encoding gzip and that Content-Type. An empty or null contentType adds no
     * Content-Type header. A compression failure becomes CommonHttpException with code 0 and the
     * exception's message.
     */
    public <T> T post(String url, byte[] body, boolean useGZip, String contentType,
                      boolean fillCommonParams, Class<T> retClazz)
            throws CommonHttpException {

        Map<String, String> headers = new HashMap<>();

        if (useGZip) {

            try {
                body = compressWithgzip(body);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new CommonHttpException(0, e.getMessage());
            }

        }

        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }

        ReqContext reqContext = new ReqContext();
        reqContext.addCommonParams = fillCommonParams;
        return json2Model(post(url, body, headers, reqContext), retClazz);
    }

    private <T> T json2Model(String resp, Class<T> clazz) {
        LogUtils.d(TAG, resp);

        return GsonAdapter.fromJson(resp, clazz);
    }
}
