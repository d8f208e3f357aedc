/*
 * Requests a CommentsSelfEntity through GsonBridgeRequest and hands the fetched model to the
 * listener as is, since parseModel returns its argument unchanged.
 */
package com.ss.android.evvidex.review;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.CommentsSelfEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class CommentSelfResquest extends GsonBridgeRequest<CommentsSelfEntity>{

    public CommentSelfResquest(String pUrl, Map<String, String> params,
            Response.Listener<CommentsSelfEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public CommentsSelfEntity parseModel(CommentsSelfEntity networkResponse) {
        return networkResponse;
    }

}
