/*
 * Requests welcome images from a fixed endpoint and returns the parsed WelcomeImgsResult without
 * any further processing.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.WelcomeImgsResult;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class WelcomeImagesResquest extends GsonBridgeRequest<WelcomeImgsResult, WelcomeImgsResult> {
    /**
     * The URL is always Urls.TC_APP_GET_WELCOME_IMAGES, so callers pass only the parameter map and
     * the two listeners.
     */
    public WelcomeImagesResquest( Map<String, String> params, Response.Listener<WelcomeImgsResult> listener, Response.ErrorListener errorListener) {
        super(Urls.TC_APP_GET_WELCOME_IMAGES, params, listener, errorListener);
    }

    @Override
    public WelcomeImgsResult parseModel(WelcomeImgsResult pResponseEntity) {
        return pResponseEntity;
    }
}
