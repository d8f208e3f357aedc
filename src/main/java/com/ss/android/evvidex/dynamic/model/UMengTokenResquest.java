/*
 * A request to a caller-given URL whose response is parsed as a BaseEntity and returned unchanged
 * from parseModel.
 */
package com.ss.android.evvidex.dynamic.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class UMengTokenResquest extends GsonBridgeRequest<BaseEntity, BaseEntity>{

	public UMengTokenResquest(String url, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener){
		// Uses the superclass constructor with a leading boolean, here false; the other requests
		// in this package call constructors without that flag.
		super(false, url, params, listener, errorListener);
	}

	@Override
	public BaseEntity parseModel(BaseEntity pResponseEntity) {
		return pResponseEntity;
	}

}
