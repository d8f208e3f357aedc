/*
 * Request for a followers list at a caller-given URL, returning FollowersEntity. The constructor
 * forwards everything to GsonBridgeRequest, and parseModel is an identity step with no
 * post-processing.
 */
package com.ss.android.evvidex.mine.controller;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.address.FollowersEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class FollowerResquest extends GsonBridgeRequest<FollowersEntity,FollowersEntity> {

    public FollowerResquest(String pUrl, Map<String, String> params, Response.Listener<FollowersEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public FollowersEntity parseModel(FollowersEntity pResponseEntity) {
        return pResponseEntity;
    }

}
