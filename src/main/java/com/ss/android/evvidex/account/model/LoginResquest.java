/*
 * Sends the given form params to the name-based login endpoint and delivers the decoded
 * LoginEntity to the listener.
 */
package com.ss.android.evvidex.account.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class LoginResquest extends GsonBridgeRequest<LoginEntity, LoginEntity>{

	public LoginResquest(Map<String, String> param, Response.Listener<LoginEntity> listener,
			com.ss.android.network.Response.ErrorListener errorListener) {
		super(false, Urls.TC_USER_POST_LOGIN_FORM_NAME, param, listener,
				errorListener);
	}

	@Override
	public LoginEntity parseModel(LoginEntity pResponseEntity) {
		return pResponseEntity;
	}
}
