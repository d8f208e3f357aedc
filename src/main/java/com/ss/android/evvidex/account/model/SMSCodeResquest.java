/*
 * Sends the given params to the SMS captcha endpoint and delivers the decoded BaseEntity, which
 * carries only the common response fields.
 */
package com.ss.android.evvidex.account.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class SMSCodeResquest extends GsonBridgeRequest<BaseEntity, BaseEntity>{

	public SMSCodeResquest(Map<String, String> param, Response.Listener<BaseEntity> listener,
			com.ss.android.network.Response.ErrorListener errorListener) {
		super(false, Urls.TC_ACTIVITY_POST_CAPTCHA_SMS, param, listener,
				errorListener);
	}

	@Override
	public BaseEntity parseModel(BaseEntity pResponseEntity) {
		return pResponseEntity;
	}
}
