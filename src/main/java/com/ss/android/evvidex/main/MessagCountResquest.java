/*
 * Fetches the message counts from the fixed count URL using GET, because the four-argument
 * constructor defaults to GET. The parsed MessageCountEntity is returned unchanged, and the
 * caller's parameter map also gets the shared common parameters merged in.
 */
package com.ss.android.evvidex.main;

import com.android.volley.Response;
import com.ss.android.evvidex.entity.MessageCountEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.GsonBridgeRequest;

import java.util.Map;

public class MessagCountResquest extends GsonBridgeRequest<MessageCountEntity> {


    public MessagCountResquest(Map<String, String> params, Response.Listener<MessageCountEntity> pListener, Response.ErrorListener pErrorListener) {
        super(Urls.TC_USER_GET_MESSAGE_COUNT, params, pListener, pErrorListener);
    }

    @Override
    public MessageCountEntity parseModel(MessageCountEntity pResponseEntity) {
        return pResponseEntity;
    }
}
