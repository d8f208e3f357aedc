/*
 * Sets up a delete-blog call by passing its HTTP method, URL, params and both listeners straight
 * to GsonBridgeRequest, with DeleBlogResultEntity as both the raw and the model type.
 */
package com.ss.android.evvidex.detail.model;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class DeleteBlogResquest extends GsonBridgeRequest<DeleBlogResultEntity, DeleBlogResultEntity> {

    public DeleteBlogResquest(Method method, String pUrl,
                                 Map<String, String> params, Response.Listener<DeleBlogResultEntity> listener,
                                 Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    /**
     * Both type parameters are the same entity, so the parsed response goes to the listener
     * unchanged.
     */
    @Override
    public DeleBlogResultEntity parseModel(DeleBlogResultEntity pResponseEntity) {
        return pResponseEntity;
    }
}
