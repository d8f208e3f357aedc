/*
 * Volley request for the blog edit call that passes its address, parameters and listeners to
 * GsonBridgeRequest with the constant 7 as the first argument. parseModel returns the parsed
 * EditBlogResultEntity as it is.
 */
package com.ss.android.evvidex.activity.publish;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.EditBlogResultEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class EditBlogResquest extends GsonBridgeRequest<EditBlogResultEntity> {
    public EditBlogResquest(String Url, Map<String, String> params, Response.Listener<EditBlogResultEntity> listener, Response.ErrorListener errorListener) {
        super(7, Url, params, listener, errorListener);
    }

    @Override
    public EditBlogResultEntity parseModel(EditBlogResultEntity pResponseEntity) {
        return pResponseEntity;
    }
}
