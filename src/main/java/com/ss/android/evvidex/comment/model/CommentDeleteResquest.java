/*
 * Sends a DELETE request with the given URL and parameter map through GsonBridgeRequest.
 * parseModel returns the parsed BaseEntity unchanged, so the response type and the delivered model
 * are the same object.
 */
package com.ss.android.evvidex.comment.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentDeleteResquest extends GsonBridgeRequest<BaseEntity, BaseEntity> {

    public CommentDeleteResquest(String pUrl, Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(Method.DELETE, pUrl, params, listener, errorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity model) {
        return model;
    }
}
