/*
 * Sends the given form params to the third-party login endpoint and hands the decoded
 * LoginOtherEntity to the listener.
 */
package com.ss.android.evvidex.account.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.LoginOtherEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class LoginOtherResquest extends GsonBridgeRequest<LoginOtherEntity, LoginOtherEntity>{

	public LoginOtherResquest(Map<String, String> param, Response.Listener<LoginOtherEntity> listener,
			com.ss.android.network.Response.ErrorListener errorListener) {
		super(false, Urls.TC_USER_POST_LOGIN_FORM_OTHER, param, listener,
				errorListener);
	}

	@Override
	public LoginOtherEntity parseModel(LoginOtherEntity pResponseEntity) {
		return pResponseEntity;
	}
}
