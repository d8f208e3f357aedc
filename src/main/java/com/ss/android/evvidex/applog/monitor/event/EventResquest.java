/*
 * POST request to an event endpoint whose listener receives a BaseEntity; parseModel passes the
 * entity through unchanged, so its result and message reach the listener as produced.
 */
package com.ss.android.evvidex.applog.monitor.event;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class EventResquest extends GsonBridgeRequest<BaseEntity> {

    public EventResquest(String pUrl, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(Method.POST, pUrl, params, listener, errorListener);
    }



    @Override
    public BaseEntity parseModel(BaseEntity entity) {
        return entity;
    }
}
