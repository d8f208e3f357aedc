/*
 * Turns a Volley response body into a model with Gson, then lets the subclass post-process it
 * through parseModel. The target type is resolved from the concrete request class. Any failure
 * while parsing or logging is printed and yields a null model instead of an exception.
 */
package com.ss.android.evvidex.http.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ss.android.evvidex.applog.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

/**
 * model 配置解析转换
 */
public abstract class GsonBridgeRequest<MODEL> extends EvviDexRequest<MODEL> {

    public GsonBridgeRequest(String url, Map<String, String> params, Response.Listener<MODEL> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    public GsonBridgeRequest(boolean get, String url, Map<String, String> params, Response.Listener<MODEL> listener, Response.ErrorListener errorListener) {
        super(get, url, params, listener, errorListener);
    }

    public GsonBridgeRequest(int method, String url, Map<String, String> params, Response.Listener<MODEL> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected MODEL parseResponse(NetworkResponse response) throws IOException {
        // The body is decoded with the charset named in the response headers; Volley's default is
        // used when none is given.
        String jsonString =
                new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        MODEL model = null;
        try {
            // The type is resolved from getClass(), so the runtime subclass decides which class
            // Gson builds.
            Type type = GsonRequest.getEntityTypeParameter(getClass());
            MODEL entity = GsonRequest.GSON.fromJson(jsonString, type);


            // Debug logging only. A body without a "result" key logs with an empty result.
            if (!LogUtil.already_released) {

                // This block runs before parseModel. When logging is on, a body that Gson accepts
                // but JSONObject rejects therefore ends in the catch and returns null.
                JSONObject jsonObj = new JSONObject(jsonString);

                String result = jsonObj.optString("result");
                String msg = jsonObj.optString("message");

                // ERROR and INVALID results are logged with the raw body; any other result is
                // logged as re-serialized JSON.
                if ("ERROR".equalsIgnoreCase(result)
                        || "INVALID".equalsIgnoreCase(result)) {
                    LogUtil.i("-----response--ERROR---result=" + jsonString);
                } else {
                    LogUtil.i("---response---result=" + jsonObj.toString());
                }

                if (!TextUtils.isEmpty(msg)) {
                    LogUtil.i("-----response---msg=" + msg);
                }

            }
            // A body of JSON null makes Gson return null, which is passed through without calling
            // parseModel.
            if (null != entity) {
                model = parseModel(entity);
            }
        } catch (Exception e) {
            LogUtil.i("-----response----ERROR---result=" + jsonString);
            e.printStackTrace();
        }
        return model;
    }

    public abstract MODEL parseModel(MODEL pResponseEntity);
}
