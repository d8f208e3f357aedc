/*
 * Sends the search request to TC_SEARCH_GET with the given parameters, reporting a
 * UsersSearchEntity reply or an error to the listeners passed in.
 */
package com.ss.android.evvidex.explore;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.UsersSearchEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class UserSearchResquest extends GsonBridgeRequest<UsersSearchEntity> {

    public UserSearchResquest(Map<String, String> params, Response.Listener<UsersSearchEntity> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_SEARCH_GET, params, listener, errorListener);
    }

    @Override
    public UsersSearchEntity parseModel(UsersSearchEntity response) {
        // Returns the parsed entity unchanged, so listeners get exactly the object built from the
        // reply.
        return response;
    }
}
