/*
 * Volley request to the notification-setting URL, typed to NotifyResultEntity. The caller picks
 * the HTTP method and form params (GET with null to read, PATCH with type and sign to change), and
 * parseModel passes the parsed entity through unchanged.
 */
package com.ss.android.evvidex.activity.notification;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.NotifyResultEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class NotifySettingResquest extends GsonBridgeRequest<NotifyResultEntity> {

    public NotifySettingResquest(int pMethod,Map<String, String> pParams,Response.Listener<NotifyResultEntity> pListener,Response.ErrorListener pErrorListener) {
        super(pMethod,Urls.TC_USER_NOTIFY_SETTING, pParams, pListener, pErrorListener);
    }

    @Override
    public NotifyResultEntity parseModel(NotifyResultEntity pResponseEntity) {
        return pResponseEntity;
    }
    
    
}
