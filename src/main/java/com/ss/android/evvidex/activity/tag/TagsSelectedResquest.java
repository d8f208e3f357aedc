/*
 * Sends the chosen tags to Urls.TC_TAG_POST_TAGLS with Method.POST. parseModel returns the
 * BaseEntity unchanged and leaves the result check to the listener.
 */
package com.ss.android.evvidex.activity.tag;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

/**
 * 选择标签
 *  */

public class TagsSelectedResquest extends GsonBridgeRequest<BaseEntity> {
    public TagsSelectedResquest(Map<String, String> params, Response.Listener<BaseEntity> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, Urls.TC_TAG_POST_TAGLS, params, listener, errorListener);
    }

    @Override
    public BaseEntity parseModel(BaseEntity entity) {
        return entity;
    }
}
