/*
 * A network request that parses its response into a NewsListResult through GsonBridgeRequest and
 * returns that object unchanged from parseModel. The caller supplies the URL, parameters and
 * listeners.
 */
package com.ss.android.evvidex.dynamic.model;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;
import com.ss.android.evvidex.common.model.entity.NewsListResult;

import java.util.Map;

public class NewsResquest extends GsonBridgeRequest<NewsListResult, NewsListResult> {
	
	public NewsResquest(String pUrl, Map<String, String> params, Response.Listener<NewsListResult> listener, Response.ErrorListener errorListener) {
		super(pUrl, params, listener, errorListener);
	}

	@Override
	public NewsListResult parseModel(NewsListResult entity) {
		return entity;
	}

}
