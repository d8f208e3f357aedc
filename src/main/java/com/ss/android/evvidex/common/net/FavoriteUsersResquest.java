/*
 * Requests a FavoriteUsersResult. parseModel returns the entity exactly as received, so no fields
 * are filled in or derived after parsing.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.FavoriteUsersResult;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class FavoriteUsersResquest extends GsonBridgeRequest<FavoriteUsersResult, FavoriteUsersResult> {
    public FavoriteUsersResquest(String pUrl, Map<String, String> params, Response.Listener<FavoriteUsersResult> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public FavoriteUsersResult parseModel(FavoriteUsersResult entity) {
        return entity;
    }
}
