/*
 * Carries out the HTTP calls of the NetworkClient contract over OkHttp: one GET and two POST
 * variants, one with form pairs and one with a raw body. Each call can append the common tracking
 * parameters to the URL, sends the request through the shared OkClientHelper, reads the whole body
 * as a string, logs it and returns it. Both POSTs turn I/O failures into CommonHttpException: code
 * 0 when no response arrived, and the HTTP status when the body could not be read. Two static
 * helpers, modifyHeader and decompressWithGzip, gunzip a JSON payload, rewrite its user fields and
 * gzip it again.
 */
package com.ss.android.evvidex.common.base;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import cn.lorriren.network.EpDependNetworkClient;

import com.bytedance.common.utility.CommonHttpException;
import com.bytedance.common.utility.NetworkClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.common.applog.TeaAgentHelper;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import platform.http.OkClientHelper;

public class EvviDexNetworkClient extends NetworkClient {

    /**
     * One helper per client instance, shared by every request this client sends.
     */
    OkClientHelper okClientHelper = new OkClientHelper();

    /**
     * A null reqContext skips the common parameters instead of failing. Any exception from the
     * call or from reading the body reaches the caller unchanged, because this variant declares
     * Exception rather than wrapping it.
     */
    @Override
    public String get(String url, Map<String, String> headers, ReqContext reqContext) throws Exception {
        if (reqContext != null) {
            if (reqContext.addCommonParams) {
                url = TeaAgentHelper.addNetCommonParams(url, true);
            }
        }
        Response response = okClientHelper.callRequestDirectly(new Request.Builder()
                .url(url)
                .headers(makeHeaders(headers))
                .get()
                .build());
        ResponseBody body = response.body();
        // string() reads the entire body into memory at once, so the logged and returned value is
        // the full response text.
        String jsonString = body.string();
        Log.i(getClass().getSimpleName(), "get: " + jsonString);
        return jsonString;
    }

    /**
     * Sends the pairs as an urlencoded form; the response is read and logged the same way as in
     * get.
     */
    @Override
    public String post(String url, List<Pair<String, String>> parameters, Map<String, String> headers, ReqContext e) throws CommonHttpException {
        if (e.addCommonParams) {
            url = TeaAgentHelper.addNetCommonParams(url, true);
        }
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Pairs are added in list order, and a repeated key is sent once for each pair that has
        // it.
        for (Pair<String, String> parameter : parameters) {
            bodyBuilder.add(parameter.first, parameter.second);
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(makeHeaders(headers))
                .post(bodyBuilder.build())
                .build();
        Response response;
        try {
            response = okClientHelper.callRequestDirectly(request);
        } catch (IOException e1) {
            // No response exists at this point, so 0 stands in for the HTTP status.
            throw new CommonHttpException(0, e1.getMessage());
        }
        String jsonString;
        try {
            ResponseBody body = response.body();
            jsonString = body.string();
        } catch (IOException e1) {
            // The request did get a response, so the exception carries its real status code, for
            // example 200 when the body stream breaks partway.
            throw new CommonHttpException(response.code(), e1.getMessage());
        }
        Log.i(getClass().getSimpleName(), "postParams: " + jsonString);
        return jsonString;
    }

    /**
     * Sends the bytes as-is, with a media type taken from the caller's headers.
     */
    @Override
    public String post(String url, byte[] data, Map<String, String> headers, ReqContext e) throws CommonHttpException {
        if (e.addCommonParams) {
            url = TeaAgentHelper.addNetCommonParams(url, true);
        }
        String contentType;
        if (headers != null) {
            // Content-Type is taken out of the map, which changes the caller's map, so that the
            // type is set only once, through the body's MediaType. If the map lacks the key,
            // contentType is null.
            contentType = headers.get("Content-Type");
            headers.remove("Content-Type");
        } else {
            // Without any headers the body is labelled with a generic unknown type.
            contentType = "application/unknown";
        }
        RequestBody body = RequestBody.create(MediaType.parse(contentType), data);
        Request request = new Request.Builder()
                .url(url)
                .headers(makeHeaders(headers))
                .post(body)
                .build();
        Response response;
        try {
            response = okClientHelper.callRequestDirectly(request);
        } catch (IOException e1) {
            throw new CommonHttpException(0, e1.getMessage());
        }
        String jsonString;
        try {
            ResponseBody responseBody = response.body();
            jsonString = responseBody.string();
        } catch (IOException e1) {
            throw new CommonHttpException(response.code(), e1.getMessage());
        }
        Log.i(getClass().getSimpleName(), "postData: " + jsonString);
        return jsonString;
    }

    /**
     * Converts the caller's map into OkHttp headers; a null map gives an empty header set.
     */
    private Headers makeHeaders(Map<String, String> headers) {
        if (headers != null) {
            return Headers.of(headers);
        }
        return new Headers.Builder().build();
    }

    // Rewrites the user fields in the gzipped JSON "header"; returns the input unchanged on failure.
    private static byte[] modifyHeader(byte[] data) {
        Charset charsetName = Charset.forName("UTF-8");
        try {
            byte[] buffer = data;
            byte[] zipdata = decompressWithGzip(buffer);
            String responseStr = new String(zipdata, charsetName);
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(responseStr);
            JsonObject headerObj = (JsonObject) jsonObject.get("header");
            String user_id = AccountManager.instance().getUserId();
            // A user counts as logged in only when the id is non-empty and not "0". For an id of
            // "0", user_unique_id gets the device id, user_is_login gets "0" and evvidex_user_id
            // gets "0".
            boolean isLogin = !TextUtils.isEmpty(user_id) && !user_id.equals("0");
            headerObj.addProperty("user_unique_id", isLogin ? user_id : AppSettingManager.instance().getDeviceId());
            headerObj.addProperty("user_is_login", isLogin ? "1" : "0");
            headerObj.addProperty("evvidex_user_id", isLogin ? user_id : "0");
            // The edited JSON is serialized as UTF-8 and gzipped again, so the result has the same
            // encoding as the input.
            zipdata = EpDependNetworkClient.compressWithgzip((jsonObject.toString()).getBytes(charsetName));
            return zipdata;
        }
        catch (Exception e) {
        }
        return data;
    }

    /**
     * Inflates the whole gzip stream into memory. A corrupt or non-gzip input throws to the
     * caller, and the stream is closed in every case.
     */
    private static byte[] decompressWithGzip(byte[] data) throws Exception{
        byte[] output = new byte[0];

        GZIPInputStream gzip = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[256];
            int num = -1;
            // Reads in 256-byte chunks until read returns -1, copying only the count actually read
            // on each pass.
            while ((num = gzip.read(buf)) >= 0) {
                bos.write(buf, 0, num);
            }

            output = bos.toByteArray();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
        }
        return output;
    }
}
