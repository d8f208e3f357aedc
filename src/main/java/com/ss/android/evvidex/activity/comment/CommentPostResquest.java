/*
 * Sends an HTTP POST with the given parameters, used for both new comments and replies, and passes
 * the parsed CommentPostEntity unchanged to the listener.
 */
package com.ss.android.evvidex.activity.comment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ss.android.evvidex.entity.CommentPostEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentPostResquest extends GsonBridgeRequest<CommentPostEntity> {

    public CommentPostResquest(String pUrl, Map<String, String> params, Response.Listener<CommentPostEntity> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, pUrl, params, listener, errorListener);
    }

    @Override
    public CommentPostEntity parseModel(CommentPostEntity entity) {
        return entity;
    }
}
