/*
 * Generic account request whose HTTP method and URL come from the caller; RegisterOtherActivity
 * uses it with PATCH and the other-register URL.
 */
package com.ss.android.evvidex.account.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class RegisterOtherResquest extends GsonBridgeRequest<LoginEntity, LoginEntity>{
	
	public RegisterOtherResquest(Method method,String url,Map<String, String> param, Response.Listener<LoginEntity> listener,
			com.ss.android.network.Response.ErrorListener errorListener) {
		super(method,url,param, listener,errorListener);
	}

	@Override
	public LoginEntity parseModel(LoginEntity pResponseEntity) {
		return pResponseEntity;
	}
}
