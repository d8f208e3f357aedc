/*
 * Request returning SitesEntity for a caller-given URL, built without naming a Method. The
 * constructor only forwards its arguments, and parseModel returns the entity unchanged.
 */
package com.ss.android.evvidex.mine.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.SitesEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class PersonPageResquest extends GsonBridgeRequest<SitesEntity, SitesEntity> {

    public PersonPageResquest(String pUrl, Map<String, String> params, Response.Listener<SitesEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public SitesEntity parseModel(SitesEntity pResponseEntity) {
        return pResponseEntity;
    }
}
