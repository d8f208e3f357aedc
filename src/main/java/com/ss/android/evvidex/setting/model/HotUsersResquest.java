/*
 * Request for a hot user list at a caller-given URL. It forwards its arguments to
 * GsonBridgeRequest, and its parseModel returns the HotUserListEntity exactly as given, with no
 * post-processing.
 */
package com.ss.android.evvidex.setting.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.HotUserListEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class HotUsersResquest extends GsonBridgeRequest<HotUserListEntity,HotUserListEntity> {

    public HotUsersResquest(String pUrl, Map<String, String> params, Response.Listener<HotUserListEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public HotUserListEntity parseModel(HotUserListEntity entity) {
        return entity;
    }

}
