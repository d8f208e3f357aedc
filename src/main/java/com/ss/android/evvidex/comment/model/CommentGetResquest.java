/*
 * Builds a request for a CommentsEntity through GsonBridgeRequest's four-argument constructor,
 * which passes no Method and leaves that choice to the base class. parseModel returns the parsed
 * entity unchanged.
 */
package com.ss.android.evvidex.comment.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.CommentsEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentGetResquest extends GsonBridgeRequest<CommentsEntity, CommentsEntity> {

    public CommentGetResquest(String pUrl, Map<String, String> params, Response.Listener<CommentsEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public CommentsEntity parseModel(CommentsEntity model) {
        return model;
    }
}
