/*
 * A Volley request through GsonBridgeRequest that yields a ProfileEntity; parseModel returns the
 * parsed entity unchanged.
 */
package com.ss.android.evvidex.mine;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.ProfileEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class ProfileResquest extends GsonBridgeRequest<ProfileEntity>{

	public ProfileResquest(String pUrl, Map<String, String> params,
			Response.Listener<ProfileEntity> listener, Response.ErrorListener errorListener) {
		super(pUrl,params,listener,errorListener);
	}


	@Override
	public ProfileEntity parseModel(ProfileEntity entity) {
		return entity;
	}

	
	
}
