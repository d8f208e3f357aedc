/*
 * Requests explore content as an ExploreResult. parseModel returns the parsed entity unchanged, so
 * nothing is derived after parsing.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.entity.ExploreResult;

import java.util.Map;

public class ExploreResquest extends GsonBridgeRequest<ExploreResult, ExploreResult> {
    public ExploreResquest(String pUrl, Map<String, String> params, Response.Listener<ExploreResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public ExploreResult parseModel(ExploreResult entity) {
        return entity;
    }
}
