/*
 * A request that sends the given form parameters to Urls.TC_USER_POST_LOGIN_FORM_NAME through
 * GsonBridgeRequest. LoginActivity.postLogin uses it.
 */
package com.ss.android.evvidex.activity.login;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.LoginEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class LoginResquest extends GsonBridgeRequest<LoginEntity> {

	public LoginResquest(
			Map<String, String> params,
			Response.Listener<LoginEntity> listener,
			Response.ErrorListener errorListener) {
		super(false, Urls.TC_USER_POST_LOGIN_FORM_NAME, params, listener, errorListener);
	}
	
	/**
	 * Returns the parsed entity unchanged, ready for LoginActivity's listener.
	 */
	@Override
	public LoginEntity parseModel(LoginEntity pResponseEntity) {
		return pResponseEntity;
	}
}
