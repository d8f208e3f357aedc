/*
 * Volley request for a post's detail content; the Gson base class parses the response into a
 * ContentDetailEntity.
 */
package com.ss.android.evvidex.activity.content;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.ContentDetailEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

/**
 *
 * 原创作品详细内容
 */
public class ContentResquest extends GsonBridgeRequest<ContentDetailEntity> {
    public ContentResquest(String pUrl, Map<String, String> params,
            Response.Listener<ContentDetailEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    /**
     * Returns the parsed entity unchanged, with no further conversion.
     */
    @Override
    public ContentDetailEntity parseModel(ContentDetailEntity entity) {
        return entity;
    }


}
