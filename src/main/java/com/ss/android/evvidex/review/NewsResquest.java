package com.ss.android.evvidex.review;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.NewsEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class NewsResquest extends GsonBridgeRequest<NewsEntity> {

    public NewsResquest(String pUrl, Map<String, String> params,
                           Response.Listener<NewsEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public NewsEntity parseModel(NewsEntity model) {
        return model;
    }
}
