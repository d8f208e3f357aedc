/*
 * A request that sends the given form parameters to Urls.TC_USER_POST_LOGIN_FORM_OTHER through
 * GsonBridgeRequest and delivers a LoginOtherEntity to the listener.
 */
package com.ss.android.evvidex.activity.login;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.LoginOtherEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class LoginOtherResquest extends GsonBridgeRequest<LoginOtherEntity> {

	public LoginOtherResquest(
			Map<String, String> params,
			Response.Listener<LoginOtherEntity> listener,
			Response.ErrorListener errorListener) {
		super(false, Urls.TC_USER_POST_LOGIN_FORM_OTHER, params, listener, errorListener);
	}
	
	/**
	 * Returns the parsed entity unchanged; no extra mapping happens here.
	 */
	@Override
	public LoginOtherEntity parseModel(LoginOtherEntity pResponseEntity) {
		return pResponseEntity;
	}
}
