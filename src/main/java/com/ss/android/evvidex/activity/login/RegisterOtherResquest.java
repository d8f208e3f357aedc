/*
 * Sends the third-party registration parameters as a PATCH to the same URL the avatar-upload path
 * uses.
 */
package com.ss.android.evvidex.activity.login;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.LoginEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class RegisterOtherResquest extends GsonBridgeRequest<LoginEntity>{

	public RegisterOtherResquest(Map<String, String> params,
			Response.Listener<LoginEntity> listener, Response.ErrorListener errorListener) {
		super(Method.PATCH, Urls.TC_USER_PATCH_REGISTER_FORM_OTHER, params, listener, errorListener);
	}

	@Override
	public LoginEntity parseModel(LoginEntity pResponseEntity) {
		return pResponseEntity;
	}

}
