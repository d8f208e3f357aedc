/*
 * Sends a profile update as an HTTP PATCH with the given parameters and passes the Gson-parsed
 * UserResultEntity to the listener unchanged.
 */
package com.ss.android.evvidex.activity.user;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ss.android.evvidex.entity.UserResultEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class UpdateUserResquest extends GsonBridgeRequest<UserResultEntity> {

	public UpdateUserResquest(String pUrl, Map<String, String> params,
			Response.Listener<UserResultEntity> listener, Response.ErrorListener errorListener) {
		super(Request.Method.PATCH, pUrl, params, listener, errorListener);
	}

	@Override
	public UserResultEntity parseModel(UserResultEntity entity) {
		return entity;
	}

}
