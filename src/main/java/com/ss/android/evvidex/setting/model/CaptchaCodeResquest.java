/*
 * Request for a captcha image at the fixed Urls.TC_ACTIVITY_POST_CAPTCHA_IMAGE endpoint, built
 * with false as the leading base-class flag like CreateBlogResquest. Callers pass only parameters
 * and callbacks, and parseModel returns the CaptchaCodeEntity unchanged.
 */
package com.ss.android.evvidex.setting.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.CaptchaCodeEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class CaptchaCodeResquest extends GsonBridgeRequest<CaptchaCodeEntity,CaptchaCodeEntity> {

    public CaptchaCodeResquest(Map<String, String> params, Response.Listener<CaptchaCodeEntity> listener, Response.ErrorListener errorListener) {
        super(false, Urls.TC_ACTIVITY_POST_CAPTCHA_IMAGE,params,listener,errorListener);
    }

    @Override
    public CaptchaCodeEntity parseModel(CaptchaCodeEntity pResponseEntity) {
        return pResponseEntity;
    }

}
