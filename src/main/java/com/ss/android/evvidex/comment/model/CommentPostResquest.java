/*
 * Sends a POST with the URL and parameter map through GsonBridgeRequest, expecting a
 * CommentPostEntity back. parseModel returns that parsed entity unchanged, so no mapping happens
 * between response type and model type.
 */
package com.ss.android.evvidex.comment.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.CommentPostEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentPostResquest extends GsonBridgeRequest<CommentPostEntity, CommentPostEntity> {

    public CommentPostResquest(String pUrl, Map<String, String> params, Response.Listener<CommentPostEntity> listener, Response.ErrorListener errorListener) {
        super(Method.POST, pUrl, params, listener, errorListener);
    }

    @Override
    public CommentPostEntity parseModel(CommentPostEntity model) {
        return model;
    }
}
