/*
 * Request for the favorite endpoint, where the caller picks the HTTP method; PicDetailActivity
 * uses PUT to add a favorite and DELETE to remove it. The parsed FavoriteResultEntity is handed
 * back unchanged.
 */
package com.ss.android.evvidex.activity.content;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.FavoriteResultEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

/**
 * 喜欢接口
 */
public class FavoriteResquest extends GsonBridgeRequest<FavoriteResultEntity>{

    public FavoriteResquest(int method, String pUrl,
            Map<String, String> params,
            Response.Listener<FavoriteResultEntity> listener, Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    @Override
    public FavoriteResultEntity parseModel(FavoriteResultEntity pResponseEntity) {
        return pResponseEntity;
    }

}
