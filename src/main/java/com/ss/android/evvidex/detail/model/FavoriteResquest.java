/*
 * Sets up a favorite call by forwarding HTTP method, URL, params and both listeners to
 * GsonBridgeRequest, using FavoriteResultEntity as both the raw and the model type.
 */
package com.ss.android.evvidex.detail.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.FavoriteResultEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class FavoriteResquest extends GsonBridgeRequest<FavoriteResultEntity, FavoriteResultEntity> {

    public FavoriteResquest(Method method, String pUrl,
                            Map<String, String> params, Response.Listener<FavoriteResultEntity> listener,
                            Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    /**
     * No mapping is needed because the raw and model types match, so the entity is returned as is.
     */
    @Override
    public FavoriteResultEntity parseModel(FavoriteResultEntity pResponseEntity) {
        return pResponseEntity;
    }
}
