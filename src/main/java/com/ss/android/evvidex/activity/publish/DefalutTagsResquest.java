/*
 * Request for the default tag list from its URL with the given parameters; parseModel hands back
 * the parsed DefaultTagsEntity unchanged, with no further processing of the response.
 */
package com.ss.android.evvidex.activity.publish;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.DefaultTagsEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class DefalutTagsResquest extends GsonBridgeRequest<DefaultTagsEntity>{

    public DefalutTagsResquest(Map<String, String> params,
            Response.Listener<DefaultTagsEntity> listener,
            Response.ErrorListener errorListener) {
        super(true, Urls.TC_USER_GET_DEFALUT_TAGS, params, listener, errorListener);
    }
    
    @Override
    public DefaultTagsEntity parseModel(DefaultTagsEntity pResponseEntity) {
        return pResponseEntity;
    }
}
