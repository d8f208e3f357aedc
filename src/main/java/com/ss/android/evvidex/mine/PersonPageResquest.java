/*
 * A Volley request through GsonBridgeRequest that yields a SitesEntity; parseModel hands the
 * parsed entity back without changes.
 */
package com.ss.android.evvidex.mine;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.SitesEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class PersonPageResquest extends GsonBridgeRequest<SitesEntity>{

    public PersonPageResquest(String pUrl, Map<String, String> params,
                              Response.Listener<SitesEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl,params,listener,errorListener);
    }


    @Override
    public SitesEntity parseModel(SitesEntity entity) {
        return entity;
    }
}
