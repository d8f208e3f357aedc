/*
 * Request typed only to the generic BaseEntity, so any endpoint whose answer needs just the base
 * fields can use it. The caller chooses the Method, which the constructor forwards with the URL,
 * parameters and callbacks, and parseModel returns the entity untouched.
 */
package com.ss.android.evvidex.mine.controller;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class FollowingResquest extends GsonBridgeRequest<BaseEntity, BaseEntity> {

    public FollowingResquest(Method method, String pUrl, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity pResponseEntity) {
        return pResponseEntity;
    }

}
