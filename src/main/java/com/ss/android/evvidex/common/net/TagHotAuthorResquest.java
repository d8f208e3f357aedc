/*
 * Requests a TagHotAuthorEntity. parseModel returns the entity exactly as received, so no fields
 * are filled in or derived after parsing.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.TagHotAuthorEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class TagHotAuthorResquest extends GsonBridgeRequest<TagHotAuthorEntity, TagHotAuthorEntity>{
    public TagHotAuthorResquest(String pUrl, Map<String, String> params, Response.Listener<TagHotAuthorEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public TagHotAuthorEntity parseModel(TagHotAuthorEntity entity) {
        return entity;
    }
}
