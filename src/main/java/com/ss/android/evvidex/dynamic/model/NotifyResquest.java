/*
 * A request for the notification list whose response is parsed as NotifyListResponseEntity and
 * passed on unchanged. The constructor gives the superclass Urls.TC_USER_GET_NOTIFY_LIST in place
 * of pUrl, so every instance targets that endpoint.
 */
package com.ss.android.evvidex.dynamic.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.NotifyListResponseEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class NotifyResquest extends GsonBridgeRequest<NotifyListResponseEntity, NotifyListResponseEntity> {

	public NotifyResquest(String pUrl, Map<String, String> params, Response.Listener<NotifyListResponseEntity> listener, Response.ErrorListener errorListener) {
		super(Urls.TC_USER_GET_NOTIFY_LIST, params, listener, errorListener);
	}

	@Override
	public NotifyListResponseEntity parseModel(NotifyListResponseEntity entity) {
		return entity;
	}
	
}
