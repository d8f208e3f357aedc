/*
 * Volley request for event detail built on GsonBridgeRequest, passing the URL, parameters and
 * listeners straight to the base class.
 */
package com.ss.android.evvidex.activity.events;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.EventDetailResultEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class EventDetailResquest extends GsonBridgeRequest<EventDetailResultEntity> {

	public EventDetailResquest(String pUrl, Map<String, String> params,
			Response.Listener<EventDetailResultEntity> listener,
			Response.ErrorListener errorListener) {
		super(pUrl, params, listener, errorListener);
	}

	/**
	 * Returns its argument, so listeners receive exactly the entity the base class parsed.
	 */
	@Override
	public EventDetailResultEntity parseModel(
			EventDetailResultEntity pEventDetailResultEntity) {
		return pEventDetailResultEntity;
	}

}
