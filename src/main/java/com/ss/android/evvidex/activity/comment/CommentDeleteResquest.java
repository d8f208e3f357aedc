/*
 * Sends an HTTP DELETE to the given URL with the given parameters and passes the parsed BaseEntity
 * unchanged to the listener. CommentActivity uses it to remove a comment by note id.
 */
package com.ss.android.evvidex.activity.comment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentDeleteResquest extends GsonBridgeRequest<BaseEntity> {

    public CommentDeleteResquest(String pUrl, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(Request.Method.DELETE, pUrl, params, listener, errorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity entity) {
        return entity;
    }
}
