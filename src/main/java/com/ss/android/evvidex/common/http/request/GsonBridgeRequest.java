/*
 * Base for requests that parse a JSON response with Gson into an ENTITY and then map it to the
 * MODEL the listener receives. parseResponse decodes the body using the charset from the headers
 * and resolves the entity type from the runtime subclass. It logs the result and message fields
 * and passes a non-null entity to the subclass's parseModel. Any parse failure is logged and
 * yields a null model instead of an exception.
 */
package com.ss.android.evvidex.common.http.request;

import android.text.TextUtils;

import com.bytedance.article.dex.impl.GsonDependManager;
import com.ss.android.network.Method;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.http.HttpHeaderParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public abstract class GsonBridgeRequest<ENTITY,MODEL> extends EvviDexRequest<MODEL> {



    public GsonBridgeRequest(String Url, Map<String, String> pRequestHeaderMap, Response.Listener<MODEL> listener, Response.ErrorListener pErrorListener) {
        super(Url, pRequestHeaderMap, listener, pErrorListener);
    }

    public GsonBridgeRequest(boolean pPostData, String pRequestURL, Map<String, String> pRequestHeaderMap, Response.Listener<MODEL> pResponseListener, Response.ErrorListener pErrorListener) {
        super(pPostData, pRequestURL, pRequestHeaderMap, pResponseListener, pErrorListener);
    }


    public GsonBridgeRequest(Method methodType,  String Url, Map<String, String> pRequestHeaderMap, Response.Listener<MODEL> listener, Response.ErrorListener pErrorListener) {
        super(methodType, Url, pRequestHeaderMap, listener, pErrorListener);
    }

    @Override
    protected MODEL parseResponse(NetworkResponse response) throws IOException {
        // The charset is taken from the response headers, so bodies in other encodings decode as
        // declared.
        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        ENTITY entity = null;
        MODEL model = null;
        try {
            // The erased ENTITY is not available at runtime, so the type is looked up from the
            // concrete subclass.
            Type type = GsonRequest.getEntityTypeParameter(getClass());
            entity = GsonDependManager.inst().fromJson(jsonString, type);
            // The body is parsed a second time as a plain JSONObject, only to read result and
            // message for logging.
            JSONObject jsonObj = new JSONObject(jsonString);
            // A body without a result key logs with an empty result.
            String result = jsonObj.optString("result");
            String msg = jsonObj.optString("message");
            if ("ERROR".equalsIgnoreCase(result) || "INVALID".equalsIgnoreCase(result)) {
                LogUtil.i("-----response--ERROR---result="+jsonString);
            } else {
                LogUtil.i("---response---result="+jsonObj.toString());
            }
            if (!TextUtils.isEmpty(msg)) {
                LogUtil.i("-----response---msg="+msg);
            }
            // A null entity, as Gson returns for an empty body, skips parseModel and leaves the
            // model null.
            if(entity != null) {
                model = parseModel(entity);
            }
        } catch (Exception ex) {
            // Any exception, including malformed JSON, is swallowed here, so the caller receives a
            // null model rather than an IOException.
            LogUtil.i("-----response----ERROR---result="+jsonString);
            ex.printStackTrace();
        }
        return model;
    }

    /**
     * 将当前数据类型转成需要的model类型
     */
    public abstract MODEL parseModel(ENTITY pResponseEntity);

}
