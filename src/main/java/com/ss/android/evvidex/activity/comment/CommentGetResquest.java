/*
 * Volley request that fetches a page of comments and passes the parsed CommentsEntity unchanged to
 * the listener. The four-argument constructor, which CommentActivity uses, leaves the HTTP method
 * to GsonBridgeRequest's default, while the five-argument one takes an explicit method.
 */
package com.ss.android.evvidex.activity.comment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ss.android.evvidex.entity.CommentsEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentGetResquest extends GsonBridgeRequest<CommentsEntity> {


    public CommentGetResquest(String pUrl, Map<String, String> params, Response.Listener<CommentsEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    public CommentGetResquest(int method, String pUrl, Map<String, String> params, Response.Listener<CommentsEntity> listener, Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    @Override
    public CommentsEntity parseModel(CommentsEntity entity) {
        return entity;
    }
}
