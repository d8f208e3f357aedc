/*
 * Fetches the selectable tags from Urls.TC_TAG_GET_TAGLIST. parseModel returns the parsed
 * TagListEntity unchanged, so a null entity or a null tagmarks reaches the listener as is.
 */
package com.ss.android.evvidex.activity.tag;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.TagListEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

/**
 * 标签选择列表resquest
 *  */

public class TagSelectListResquest extends GsonBridgeRequest<TagListEntity>{
    public TagSelectListResquest(Map<String, String> params, Response.Listener<TagListEntity> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_TAG_GET_TAGLIST, params, listener, errorListener);
    }

    @Override
    public TagListEntity parseModel(TagListEntity entity) {
        return entity;
    }
}
