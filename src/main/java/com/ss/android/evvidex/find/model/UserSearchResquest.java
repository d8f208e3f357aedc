/*
 * Request for a user search, fixed to the Urls.TC_SEARCH_GET endpoint so callers supply only query
 * parameters and callbacks. Both type arguments of GsonBridgeRequest are UsersSearchEntity, so
 * parseModel passes the parsed entity through unchanged.
 */
package com.ss.android.evvidex.find.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.UsersSearchEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class UserSearchResquest extends GsonBridgeRequest<UsersSearchEntity,UsersSearchEntity> {

    public UserSearchResquest(Map<String, String> params, Response.Listener<UsersSearchEntity> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_SEARCH_GET, params, listener, errorListener);
    }

    @Override
    public UsersSearchEntity parseModel(UsersSearchEntity pResponseEntity) {
        return pResponseEntity;
    }

}
