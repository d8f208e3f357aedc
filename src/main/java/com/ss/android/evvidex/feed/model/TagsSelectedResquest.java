/*
 * Sends a request whose HTTP method and URL are chosen by the caller, and delivers the parsed
 * BaseEntity unchanged. TagSelectActivity uses it to POST the selected tag ids, then reads the
 * entity's result, code and message.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class TagsSelectedResquest extends GsonBridgeRequest<BaseEntity, BaseEntity>
{
	
	public TagsSelectedResquest(Method pMethod,
								String pUrl,
						        Map<String, String> params,
						        Response.Listener<BaseEntity> listener,
						        Response.ErrorListener errorListener)
	{
		super(pMethod, pUrl,params, listener, errorListener);
	}

	@Override
	public BaseEntity parseModel(BaseEntity entity)
	{
		return entity;
	}

}
