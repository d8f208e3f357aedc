/*
 * Runs an ApiBean request through the default EpDependNetworkClient and turns transport and server
 * failures into EPError types. execute first checks connectivity and builds headers with
 * GenericRequestBuilder. realRequest then picks a transport method from the HTTP method and body
 * type. Any CommonHttpException is mapped by handleException, and NResponse codes in the parsed
 * result are inspected last.
 */
package cn.lorriren.network;

import android.content.Context;

import cn.lorriren.network.api.ApiBean;
import cn.lorriren.network.exception.ServerError;
import cn.lorriren.network.exception.ServerInternalError;
import cn.lorriren.network.response.NResponse;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.NetworkUtils;
import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.property.PropertyProxy;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public final class NetworkClientProxy {
    public static final String APPLICATION_JSON = "application/json";
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_500 = 500;
    private static final String TAG = "EP_NetworkClientProxy";

    private NetworkClientProxy() {
    }

    public static <T> T execute(ApiBean<T> apiBean) throws EPError {
        Context context = CtxUtil.appContext();
        // With no application context the connectivity check is skipped and the request is
        // attempted anyway.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            throw ClientError.CLIENT_NO_NETWORK();
        }
        EpDependNetworkClient epDependNetworkClient = EpDependNetworkClient.getDefault();
        // A fresh header map for each call; the gzip and content-type helpers write into it, so it
        // must not be shared.
        Map<String, String> head = new GenericRequestBuilder().buildHttpHeaders(CtxUtil.appContext());
        Object result = null;
        if (apiBean == null) {
            throw new IllegalArgumentException("ApiBean is null!!");
        }
        LogUtils.d(TAG, "execute: " + apiBean.toString());
        try {
            result = realRequest(apiBean, epDependNetworkClient, head);
        } catch (CommonHttpException e) {
            LogUtils.e(TAG, e.getResponseCode() + " " + e.getMessage());
            // handleException always throws, so result is never read after an HTTP error.
            handleException(e);
        } catch (JsonSyntaxException e) {
            LogUtils.e(TAG, "response cannot be converted to a object");
            // JsonSyntaxException is unchecked and is rethrown unchanged rather than mapped to an
            // EPError.
            throw e;
        }
        if (result instanceof NResponse) {
            if (context != null && PropertyProxy.getInstance().isDebugMode()) {
                LogUtils.d(TAG, ((NResponse) result).toString());
            }
            NResponse response = (NResponse) result;
            // Business codes inside the response decide failure even when HTTP succeeded. For
            // example, 20404 raises ServerError.fromResponse, and 30001 raises ServerInternalError
            // with the response's code and message.
            if (response.code >= 20000 && response.code < 30000) {
                throw ServerError.fromResponse(response);
            }
            if (response.code > 30000) {
                throw ServerInternalError.SERVER_INTERNAL(response.code, response.message);
            }
        }
        // Results that are not NResponse, such as other model types or null, are returned without
        // code checks.
        return (T) result;
    }

    private static <T> T realRequest(ApiBean<T> apiBean, EpDependNetworkClient epDependNetworkClient, Map<String, String> head) throws CommonHttpException, EPError {
        Object result = null;
        // The transport call is chosen by request method and, for POST, by the runtime type of
        // body.body.
        switch (apiBean.requestMethod) {
            case GET:
                result = epDependNetworkClient.get(apiBean.url, head, new EpDependNetworkClient.ReqContext(), apiBean.classOfModel);
                break;
            case POST:
                if (apiBean.body == null) {
                    result = epDependNetworkClient.post(apiBean.url, null, head, apiBean.classOfModel);
                    break;
                }
                // A Map body is sent as multipart when bodyType is 1 and as form parameters
                // otherwise; the casts require it to be a HashMap.
                if (apiBean.body.body instanceof Map) {
                    if (apiBean.body.bodyType == 1) {
                        result = epDependNetworkClient.postMultipart(apiBean.url, (HashMap) apiBean.body.body, head, apiBean.classOfModel);
                    } else {
                        result = epDependNetworkClient.post(apiBean.url, (HashMap) apiBean.body.body, head, apiBean.classOfModel);
                    }
                } else if (apiBean.body.body instanceof String) {
                    result = epDependNetworkClient.post(apiBean.url, ((String) apiBean.body.body).getBytes(), false, "application/json", head, apiBean.classOfModel);
                } else {
                    if (apiBean.body.body instanceof byte[]) {
                        // Raw byte arrays are gzip-compressed and get no Content-Type, since the
                        // content type passed is empty.
                        result = epDependNetworkClient.post(apiBean.url, (byte[]) apiBean.body.body, true, "", head, apiBean.classOfModel);
                        break;
                    }
                    if (apiBean.body.body instanceof BinaryBody) {
                        result = epDependNetworkClient.post(apiBean.url, (BinaryBody) apiBean.body.body, "", head, apiBean.classOfModel);
                        break;
                    }
                    // Any other POST body type is rejected with the same client error as an
                    // unknown method.
                    throw ClientError.CLIENT_UNKNOWN_HTTP_METHOD();
                }
                break;
            case DELETE:
                break;
            default:
                throw ClientError.CLIENT_UNKNOWN_HTTP_METHOD();
        }
        return (T) result;
    }

    private static void handleException(CommonHttpException e) throws EPError {
        // 401 gives SERVER_INVALID_TOKEN, other codes from 400 to 499 give SERVER_4xx, and 500 and
        // above give SERVER_INTERNAL. Anything below 400 gives CLIENT_NETWORK_UNKNOWN; code 0 from
        // a failed gzip or the placeholder client, for example, yields "code : 0 <message>".
        if (e.getResponseCode() == 401) {
            throw ServerError.SERVER_INVALID_TOKEN(e.getResponseCode(), e.getMessage());
        } else if (e.getResponseCode() < 400 || e.getResponseCode() >= 500) {
            if (e.getResponseCode() >= 500) {
                throw ServerInternalError.SERVER_INTERNAL();
            }
            throw ClientError.CLIENT_NETWORK_UNKNOWN("code : " + e.getResponseCode() + " " + e.getMessage());
        } else {
            throw ServerError.SERVER_4xx(e.getResponseCode(), e.getMessage());
        }
    }
}
