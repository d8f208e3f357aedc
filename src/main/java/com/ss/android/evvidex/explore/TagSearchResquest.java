/*
 * Volley request for Urls.TC_SEARCH_GET that delivers a TagsSearchEntity to the given listeners.
 * parseModel hands the model back unchanged, so callers get exactly what GsonBridgeRequest
 * produced.
 */
package com.ss.android.evvidex.explore;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.TagsSearchEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class TagSearchResquest extends GsonBridgeRequest<TagsSearchEntity>{

    public TagSearchResquest(Map<String, String> params,
            Response.Listener<TagsSearchEntity> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_SEARCH_GET, params, listener, errorListener);
    }

    @Override
    public TagsSearchEntity parseModel(TagsSearchEntity entity) {
        return entity;
    }

}
