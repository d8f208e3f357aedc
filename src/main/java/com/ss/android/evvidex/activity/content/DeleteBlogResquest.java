/*
 * Request that deletes a post, with the HTTP method chosen by the caller. The Gson-parsed
 * DeleBlogResultEntity is passed to the listener without further conversion.
 */
package com.ss.android.evvidex.activity.content;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

/**
 *
 * 删除文章
 */
public class DeleteBlogResquest extends GsonBridgeRequest<DeleBlogResultEntity> {

    /**
     * method is a Volley Request.Method value.
     */
    public DeleteBlogResquest(int method, String pUrl,
            Map<String, String> params,
            Response.Listener<DeleBlogResultEntity> listener, Response.ErrorListener errorListener) {
        super(method, pUrl, params, listener, errorListener);
    }

    @Override
    public DeleBlogResultEntity parseModel(DeleBlogResultEntity entity) {
        return entity;
    }

}
