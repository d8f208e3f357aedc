/*
 * Request that edits a post by sending Method.PATCH to a caller-given URL. When the edit succeeds,
 * it fills in the returned post's image item list.
 */
package com.ss.android.evvidex.publish.model;

import android.text.TextUtils;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.entity.EditBlogResultEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class EditBlogResquest extends GsonBridgeRequest<EditBlogResultEntity,EditBlogResultEntity> {

    public EditBlogResquest(String Url, Map<String, String> params, Response.Listener<EditBlogResultEntity> listener, Response.ErrorListener errorListener) {
        super(Method.PATCH, Url, params, listener, errorListener);
    }

    @Override
    public EditBlogResultEntity parseModel(EditBlogResultEntity pResponseEntity) {
        // All three checks must pass. A null entity, a result other than SUCCESS, or a missing
        // post leaves the entity exactly as parsed, and a null result also counts as a mismatch.
        if (pResponseEntity != null && TextUtils.equals("SUCCESS",pResponseEntity.result) && pResponseEntity.post != null){
            pResponseEntity.post.mItemList = AppData.inst().getPostCardListForMeasureImages(pResponseEntity.post.getImages());
        }

        return pResponseEntity;
    }

}
