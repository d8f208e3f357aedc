/*
 * Request for message counts at a caller-supplied URL. Both type arguments of GsonBridgeRequest
 * are MessageCountEntity, so parseModel has nothing to convert and returns its argument, including
 * null if it is given null.
 */
package com.ss.android.evvidex.main.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.MessageCountEntity;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class MessagCountResquest extends GsonBridgeRequest<MessageCountEntity, MessageCountEntity> {

    public MessagCountResquest(String pUrl, Map<String, String> params, Response.Listener<MessageCountEntity> listener, Response.ErrorListener errorListener) {
        super(pUrl, params, listener, errorListener);
    }

    @Override
    public MessageCountEntity parseModel(MessageCountEntity pResponseEntity) {
        return pResponseEntity;
    }

}
