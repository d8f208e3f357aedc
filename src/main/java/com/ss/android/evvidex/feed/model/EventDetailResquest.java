/*
 * Sends a request to a caller-given URL with the given parameters and hands the parsed
 * EventDetailResultEntity to the listener.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.EventDetailResultEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class EventDetailResquest extends GsonBridgeRequest<EventDetailResultEntity, EventDetailResultEntity>
{
	
	public EventDetailResquest(String pUrl,
	        Map<String, String> params,
	        Response.Listener<EventDetailResultEntity> listener,
	        Response.ErrorListener errorListener)
	{
		super(pUrl,params, listener, errorListener);
	}

	/**
	 * Returns its input, so the parsed type and the delivered type are the same object.
	 */
	@Override
	public EventDetailResultEntity parseModel(EventDetailResultEntity pEventDetailResultEntity)
	{
		return pEventDetailResultEntity;
	}

}
