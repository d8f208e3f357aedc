/*
 * Fetches the tag list from the fixed Urls.TC_TAG_GET_TAGLIST address. TagSelectActivity submits
 * it with an empty parameter map and receives the parsed TagListEntity, since parseModel returns
 * it unchanged.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.TagListEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class TagSelectListResquest extends GsonBridgeRequest<TagListEntity, TagListEntity>
{
	
	public TagSelectListResquest(Map<String, String> pParams ,Response.Listener<TagListEntity> listener,
	        Response.ErrorListener errorListener)
	{
		super( Urls.TC_TAG_GET_TAGLIST, pParams, listener, errorListener);
	}

	@Override
	public TagListEntity parseModel(TagListEntity entity)
	{
		return entity;
	}

}
