/*
 * A request to the Urls.TC_USER_NOTIFY_SETTING endpoint, using an HTTP method and parameters
 * chosen by the caller. The response is parsed as NotifyResultEntity, and parseModel returns it
 * unchanged for the listener.
 */
package com.ss.android.evvidex.dynamic.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.NotifyResultEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class NotifySettingResquest extends GsonBridgeRequest<NotifyResultEntity, NotifyResultEntity> {

	public NotifySettingResquest(Method method, Map<String, String> params, Response.Listener<NotifyResultEntity> listener,
			Response.ErrorListener errorListener) {
		super(method, Urls.TC_USER_NOTIFY_SETTING, params, listener, errorListener);
	}

	@Override
	public NotifyResultEntity parseModel(NotifyResultEntity pResponseEntity) {
		return pResponseEntity;
	}

}
