/*
 * Request for the default tag set at the fixed Urls.TC_USER_GET_DEFALUT_TAGS endpoint. The
 * constructor passes true as the base class's leading flag, the opposite of CreateBlogResquest,
 * and parseModel returns the DefaultTagsEntity unchanged.
 */
package com.ss.android.evvidex.publish.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.DefaultTagsEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class DefalutTagsResquest extends GsonBridgeRequest<DefaultTagsEntity, DefaultTagsEntity> {

    public DefalutTagsResquest(Map<String, String> params, Response.Listener<DefaultTagsEntity> listener, Response.ErrorListener errorListener) {
        super(true, Urls.TC_USER_GET_DEFALUT_TAGS,params,listener,errorListener);
    }

    @Override
    public DefaultTagsEntity parseModel(DefaultTagsEntity pResponseEntity) {
        return pResponseEntity;
    }

}
