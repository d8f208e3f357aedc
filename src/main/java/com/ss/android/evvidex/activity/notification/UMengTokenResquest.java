/*
 * Sends the caller's parameter map to the device-token URL and delivers the reply as a BaseEntity.
 * The constructor passes false instead of an HTTP method code to GsonBridgeRequest, and parseModel
 * returns the parsed entity as it is.
 */
package com.ss.android.evvidex.activity.notification;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class UMengTokenResquest extends GsonBridgeRequest<BaseEntity> {

    public UMengTokenResquest(Map<String, String> pParams,Response.Listener<BaseEntity> pListener,Response.ErrorListener pErrorListener) {
        super(false,Urls.TC_USER_POST_DEVICE_TOKEN, pParams, pListener, pErrorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity pResponseEntity) {
        return pResponseEntity;
    }
}
