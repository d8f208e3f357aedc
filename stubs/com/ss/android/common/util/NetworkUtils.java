// Stand-in for the maker's base-library NetworkUtils (com.ss.android.common.util), which no registry serves:
// the connectivity helpers of com.bytedance.common.utility.NetworkUtils plus the HTTP entry points, which hand
// each request on to the project's own HttpClient (Apache or OkHttp client by URL); common parameters come from AppLog.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common.util;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.CookieManager;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgentHelper;
import com.ss.android.common.http.HttpClient;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.network.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils extends com.bytedance.common.utility.NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /** Options and results of one request. */
    public static class RequestContext {
        /** Set by the client to the HTTP status. */
        public int status;
        /** Ask the client to put the response headers into {@link #headers}. */
        public boolean need_header;
        public JSONObject headers;
    }

    /** What the clients learn about one request. */
    public static class HttpRequestInfo {
        public RequestContext reqContext;
        public String remoteIp;
    }

    /** A request that a long read may abort. */
    public interface RequestHandler {
        java.net.URI getURI();

        void abort();
    }

    public enum CompressType {
        NONE, GZIP
    }

    /** Hook an app may install to route all calls through OkHttp and to resolve hosts itself. */
    public interface ApiRequestInterceptor {
        boolean isOkHttpOpen();

        List<InetAddress> resolveInetAddresses(String host) throws Exception;
    }

    /** Hook for commands a server sends in a response header. */
    public interface CommandListener {
        String getHeaderKey();

        void onCommandReceived(List<String> commands);
    }

    private static Context sAppContext;
    private static volatile boolean sHasRebuildSsl;

    public static void setAppContext(Context context) {
        sAppContext = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /** The app installs no interceptor, so calls pick their client by URL. */
    public static ApiRequestInterceptor getApiRequestInterceptor() {
        return null;
    }

    /** The app listens for no server commands. */
    public static CommandListener getCommandListener() {
        return null;
    }

    /** Hosts resolve through the system resolver. */
    public static boolean getUseDnsMapping() {
        return false;
    }

    /** With no mapping in place the URL stays as it is; outHost gets its host. */
    public static String tryDnsMapping(String url, String[] outHost) {
        if (outHost != null && outHost.length > 0 && url != null) {
            outHost[0] = Uri.parse(url).getHost();
        }
        return url;
    }

    public static boolean getHasRebuildSsl() {
        return sHasRebuildSsl;
    }

    public static void setHasRebuildSsl(boolean rebuilt) {
        sHasRebuildSsl = rebuilt;
    }

    /** The WebView cookie store the API clients share; null where WebView is unavailable. */
    public static CookieManager tryNecessaryInit() {
        try {
            return CookieManager.getInstance();
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static void setUserAgent(HttpParams params) {
        String ua = getUserAgent();
        if (params != null && ua != null && !ua.isEmpty()) {
            HttpProtocolParams.setUserAgent(params, ua);
        }
    }

    public static void handleApiOk(String url, long costTime, HttpRequestInfo info) {
        if (Logger.debug()) {
            Logger.d(TAG, "api ok " + url + " " + costTime + " ms" + (info != null ? " ip " + info.remoteIp : ""));
        }
    }

    public static void handleApiError(String url, Throwable e, long costTime, HttpRequestInfo info) {
        Logger.w(TAG, "api error " + url + " " + costTime + " ms: " + e);
        AppLog.getApiProcessHook().handleApiError(url, e, costTime);
    }

    public static void monitorApiSample(long costTime, long startTime, String url, String logId, HttpRequestInfo info) {
        if (Logger.debug()) {
            Logger.d(TAG, "sample " + url + " start " + startTime + " cost " + costTime + " logid " + logId);
        }
    }

    public static void monitorApiError(long costTime, long startTime, String url, String logId, HttpRequestInfo info,
                                       Throwable e) {
        Logger.w(TAG, "error " + url + " start " + startTime + " cost " + costTime + " logid " + logId + ": " + e);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** Trims the URL; null stays null. */
    public static String filterUrl(String url) {
        return url == null ? null : url.trim();
    }

    /** The common parameters of AppLog (device, app and network). */
    public static void putCommonParams(List<BasicNameValuePair> params, boolean isApi) {
        List<org.apache.http.message.BasicNameValuePair> common = new ArrayList<>();
        AppLog.getApiProcessHook().putCommonParams(common, isApi);
        for (org.apache.http.message.BasicNameValuePair p : common) {
            params.add(new BasicNameValuePair(p.getName(), p.getValue()));
        }
    }

    public static String addCommonParams(String url, boolean isApi) {
        return TeaAgentHelper.addNetCommonParams(url, isApi);
    }

    public static byte[] executeRequestForGetPost(Method method, String url, List<BasicNameValuePair> params,
                                                  Map<String, String> requestHeaders,
                                                  Map<String, String> responseHeaders,
                                                  RequestContext reqContext) throws Throwable {
        return HttpClient.getHttpClient(url).executeRequestForGetPost(method, url, params, requestHeaders,
                responseHeaders, null, reqContext);
    }

    /** Posts raw bytes, gzipped first when asked. */
    public static String executePost(int maxLength, String url, byte[] data, CompressType compress,
                                     String contentType) throws Exception {
        String encoding = null;
        if (compress == CompressType.GZIP && data != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length / 2 + 16);
            try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
                gz.write(data);
            }
            data = bos.toByteArray();
            encoding = "gzip";
        }
        try {
            return HttpClient.getHttpClient(url).doPostWithEncoding(maxLength, url, data, encoding, contentType);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        }
    }

    /**
     * Uploads data as the multipart file part {@code name}, with the params as text parts.
     * holder[0] gets the request while it runs, so another thread can abort it.
     */
    public static String postData(int maxLength, String url, String name, byte[] data, String fileName,
                                  Map<String, String> headers, Map<String, String> params,
                                  HttpRequestBase[] holder) throws Exception {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        setUserAgent(httpParams);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        try {
            HttpPost post = new HttpPost(url);
            if (holder != null && holder.length > 0) {
                holder[0] = post;
            }
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    post.addHeader(h.getKey(), h.getValue());
                }
            }
            MultipartEntity entity = new MultipartEntity();
            if (params != null) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    entity.addPart(p.getKey(), new StringBody(p.getValue() == null ? "" : p.getValue(),
                            Charset.forName("UTF-8")));
                }
            }
            entity.addPart(name, new ByteArrayBody(data, fileName));
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            int code = response.getStatusLine().getStatusCode();
            HttpEntity body = response.getEntity();
            String text = body == null ? null : EntityUtils.toString(body, "UTF-8");
            if (code != 200) {
                throw new com.ss.android.http.legacy.client.HttpResponseException(code,
                        response.getStatusLine().getReasonPhrase());
            }
            if (text != null && maxLength > 0 && text.length() > maxLength) {
                throw new DownloadFileTooLargeException(maxLength, text.length());
            }
            return text;
        } finally {
            if (holder != null && holder.length > 0) {
                holder[0] = null;
            }
            client.getConnectionManager().shutdown();
        }
    }
}
