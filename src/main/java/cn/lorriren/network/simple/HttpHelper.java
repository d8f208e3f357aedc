/*
 * Performs a blocking HTTPS request described by a SimpleHttpApiBean and parses the JSON reply
 * into the bean's model class. request checks connectivity and builds headers, then hands URL,
 * body, method and headers to connect, which opens the connection through buildPostConnection or
 * buildGetConnection and reads the body only on status 200. Any other status comes back as
 * CommonHttpException, which request maps by code to a ServerError, ServerInternalError or
 * ClientError; parse and I/O failures also become ClientError. The class holds no state.
 */
package cn.lorriren.network.simple;

import android.content.Context;

import cn.lorriren.network.CommonHttpException;
import cn.lorriren.network.GenericRequestBuilder;
import cn.lorriren.network.api.ApiBean;
import cn.lorriren.network.api.SimpleHttpApiBean;
import cn.lorriren.network.exception.ServerError;
import cn.lorriren.network.exception.ServerInternalError;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.NetworkUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;

import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpHelper {
    private static final String TAG = "EP_HttpHelper";

    /**
     * Returns null, without sending anything, when the bean is null; otherwise returns the parsed
     * model or throws an EPError subtype. Errors thrown inside the catch clauses below leave the
     * method directly, because sibling catch clauses do not catch them.
     */
    public static <T> T request(SimpleHttpApiBean<T> simpleHttpApiBean) throws EPError {
        T result = null;

        Context context = CtxUtil.appContext();
        // The connectivity check is skipped when no application context is available, and it runs
        // before the null-bean check, so a null bean still fails when offline.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            throw ClientError.CLIENT_NO_NETWORK();
        }

        if (simpleHttpApiBean == null) {
            return result;
        }

        // Headers are built for every request, but connect applies them only to POST; GET sends
        // none of them.
        Map<String, String> headers = new GenericRequestBuilder().buildHttpHeaders(CtxUtil.appContext());

        try {
            LogUtils.d(TAG, simpleHttpApiBean.url);
            result = GsonAdapter.fromJson(connect(simpleHttpApiBean.url, simpleHttpApiBean.body,
                    simpleHttpApiBean.requestMethod, headers), simpleHttpApiBean.classOfModel);
        } catch (CommonHttpException ex) {
            // Example: 401 gives SERVER_INVALID_TOKEN, 404 gives SERVER_4xx, 503 gives
            // SERVER_INTERNAL, and codes below 400 such as 201 or 302 fall to
            // CLIENT_NETWORK_UNKNOWN, since connect rejects every status other than 200.
            if (ex.getResponseCode() == 401) {
                throw ServerError.SERVER_INVALID_TOKEN(ex.getResponseCode(), ex.getMessage());
            } else if (ex.getResponseCode() >= 400 && ex.getResponseCode() < 500) {
                throw ServerError.SERVER_4xx(ex.getResponseCode(), ex.getMessage());
            } else if (ex.getResponseCode() >= 500) {
                throw ServerInternalError.SERVER_INTERNAL();
            } else {
                throw ClientError.CLIENT_NETWORK_UNKNOWN(ex.getMessage());
            }
        } catch (JsonSyntaxException ex) {
            LogUtils.e(TAG, "response cannot be converted to a object");
            throw ClientError.CLIENT_NETWORK_UNKNOWN(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ClientError.CLIENT_NETWORK_UNKNOWN(ex.getMessage());
        }

        return result;
    }

    /**
     * Reads the response only for status 200 and joins its lines with no separator, since readLine
     * drops line breaks.
     */
    private static String connect(String requestUrl, String body, ApiBean.Method method,
                                  Map<String, String> headers) throws Exception {
        HttpsURLConnection httpsURLConnection;

        StringBuilder resultBuffer;

        resultBuffer = new StringBuilder();

        try {
            switch (method) {
                case POST:
                    httpsURLConnection = buildPostConnection(requestUrl, headers);

                    OutputStream outputStream = httpsURLConnection.getOutputStream();

                    if (body != null)
                        outputStream.write(body.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    break;
                default:
                    httpsURLConnection = buildGetConnection(requestUrl);
            }

            int responseCode = httpsURLConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream input = httpsURLConnection.getInputStream();
                BufferedReader webpageinfo = new BufferedReader(new InputStreamReader(input));

                String temp;

                while ((temp = webpageinfo.readLine()) != null) {
                    resultBuffer.append(temp);
                }
            } else {
                throw new CommonHttpException(responseCode, "http status is not 200, code: " + responseCode);
            }
        } catch (CommonHttpException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return resultBuffer.toString();
    }

    private static HttpsURLConnection buildPostConnection(String url, Map<String, String> headers) throws Exception {
        // A URL whose connection is not HTTPS fails this cast, and request reports the
        // ClassCastException as CLIENT_NETWORK_UNKNOWN.
        HttpsURLConnection httpUrl = (HttpsURLConnection) new URL(url).openConnection();
        httpUrl.setRequestMethod("POST");
        httpUrl.setDoOutput(true);
        httpUrl.setConnectTimeout(3000);
        httpUrl.setRequestProperty("Connection", "Keep-Alive");
        //设置页面的内容写入方式，也就是服务器数据的内容。这里为application/json
        httpUrl.setRequestProperty("Content-Type", "application/json");
        //设置返回页面的格式，也就是接收服务器数据的内容
        httpUrl.setRequestProperty("Accept", "application/json");

        // Caller headers are set after the defaults, so one with the same name replaces
        // Content-Type or Accept.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            httpUrl.setRequestProperty(entry.getKey(), entry.getValue());
        }

        httpUrl.connect();

        return httpUrl;
    }

    private static HttpsURLConnection buildGetConnection(String url) throws Exception {
        HttpsURLConnection httpUrl = (HttpsURLConnection) new URL(url).openConnection();
        httpUrl.connect();
        return httpUrl;
    }

}
