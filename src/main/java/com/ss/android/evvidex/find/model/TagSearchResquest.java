/*
 * Request type for a tag search whose response needs no conversion: the constructor hands the URL,
 * parameters and both callbacks to GsonBridgeRequest, and parseModel returns the parsed
 * TagsSearchEntity as it is.
 */
package com.ss.android.evvidex.find.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.TagsSearchEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class TagSearchResquest extends GsonBridgeRequest<TagsSearchEntity,TagsSearchEntity> {

    public TagSearchResquest(String pUrl, Map<String, String> params, Response.Listener<TagsSearchEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public TagsSearchEntity parseModel(TagsSearchEntity pResponseEntity) {
        return pResponseEntity;
    }
}
