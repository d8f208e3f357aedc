/*
 * Request returning SitesEntity where the caller picks the Method as well as the URL and
 * parameters. It differs from PersonPageResquest only in that method argument, and parseModel
 * hands back the parsed entity unchanged.
 */
package com.ss.android.evvidex.mine.controller;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.SitesEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class UserInfoResquest extends GsonBridgeRequest<SitesEntity, SitesEntity> {

    public UserInfoResquest(Method method, String pUrl, Map<String, String> params, Response.Listener<SitesEntity> listener, Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    @Override
    public SitesEntity parseModel(SitesEntity pResponseEntity) {
        return pResponseEntity;
    }

}
