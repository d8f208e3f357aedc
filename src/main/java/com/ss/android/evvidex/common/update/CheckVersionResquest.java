/*
 * Version-check request whose parsed JSON entity is also the delivered model, so the listener
 * receives exactly what was parsed.
 */
package com.ss.android.evvidex.common.update;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.CheckVersionEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class CheckVersionResquest extends GsonBridgeRequest<CheckVersionEntity, CheckVersionEntity> {
    public CheckVersionResquest(Method method, String url, Map<String, String> pram, Response.Listener<CheckVersionEntity> listener, Response.ErrorListener errorListener) {
        super(method, url, pram, listener, errorListener);
    }

    @Override
    public CheckVersionEntity parseModel(CheckVersionEntity pResponseEntity) {
        return pResponseEntity;
    }
}
