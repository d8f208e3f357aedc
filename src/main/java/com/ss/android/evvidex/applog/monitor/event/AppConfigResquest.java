/*
 * POST request to the app-config endpoint whose listener receives a RequestEventBean; parseModel
 * returns the entity unchanged, so the listener sees exactly what the base request produced.
 */
package com.ss.android.evvidex.applog.monitor.event;

import com.android.volley.Response;
import com.ss.android.evvidex.applog.monitor.bean.RequestEventBean;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class AppConfigResquest extends GsonBridgeRequest<RequestEventBean> {

    public AppConfigResquest(String pUrl, Map<String, String> params, Response.Listener<RequestEventBean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, pUrl, params, listener, errorListener);
    }

    @Override
    public RequestEventBean parseModel(RequestEventBean entity) {
        return entity;
    }
}
