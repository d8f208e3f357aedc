/*
 * Wraps the follow-toggle request, whose method the caller picks, and hands back the parsed
 * BaseEntity as the result.
 */
package com.ss.android.evvidex.activity.follower;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class FollowingResquest extends GsonBridgeRequest<BaseEntity>
{

	public FollowingResquest(int method,String pUrl, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
		// The method value chosen in updateFollowing is passed straight to the base request.
		super(method, pUrl, params, listener, errorListener);
	}

	@Override
	public BaseEntity parseModel(BaseEntity pEntity) {
		return pEntity;
	}
}
