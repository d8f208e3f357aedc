/*
 * Volley request for the fixed Urls.TC_USER_GET_USERS_SETTING endpoint; GsonBridgeRequest turns
 * the reply into a UserSettingEntity, which parseModel returns unchanged to the listener.
 */
package com.ss.android.evvidex.activity.user;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.UserSettingEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class UserSettingResquest extends GsonBridgeRequest<UserSettingEntity> {

    public UserSettingResquest(Map<String, String> params, Response.Listener<UserSettingEntity> lisn, Response.ErrorListener errLisn) {
        super(Urls.TC_USER_GET_USERS_SETTING, params, lisn, errLisn);
    }

    @Override
    public UserSettingEntity parseModel(UserSettingEntity model) {
        return model;
    }
}
