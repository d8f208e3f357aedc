/*
 * Request whose response is parsed into a BaseEntity and passed to the listener unchanged; the int
 * method type chooses the HTTP verb.
 */
package com.ss.android.evvidex.http.request;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;

import java.util.Map;

public class BaseResquest extends GsonBridgeRequest<BaseEntity> {

    public BaseResquest(int methodType, String Url, Map<String, String> params, Response.Listener<BaseEntity> pListener, Response.ErrorListener pErrorListener) {
        super(methodType, Url, params, pListener, pErrorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity pResponseEntity) {
        return pResponseEntity;
    }
}
