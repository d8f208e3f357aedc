/*
 * Wraps the follower and following list request, typed so that the parsed body arrives at the
 * listener as a FollowersEntity.
 */
package com.ss.android.evvidex.activity.follower;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.address.FollowersEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class FollowerResquest extends GsonBridgeRequest<FollowersEntity>
{

	public FollowerResquest(String pUrl, Map<String, String> params, Response.Listener<FollowersEntity> listener, Response.ErrorListener errorListener){
		super(pUrl, params,listener, errorListener);
	}
	@Override
	public FollowersEntity parseModel(FollowersEntity pEntity)
	{
		// No post-processing: the listener receives exactly the entity parsed from the response.
		return pEntity;
	}

}
