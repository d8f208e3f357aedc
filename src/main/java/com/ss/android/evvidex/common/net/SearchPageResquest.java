/*
 * Requests a SearchPageResult. parseModel returns the entity exactly as received, so no fields are
 * filled in or derived after parsing.
 */
package com.ss.android.evvidex.common.net;

import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.SearchPageResult;
import com.ss.android.evvidex.common.http.request.GsonBridgeRequest;

import java.util.Map;

public class SearchPageResquest extends GsonBridgeRequest<SearchPageResult, SearchPageResult> {
    public SearchPageResquest(String url, Map<String, String> params, Response.Listener<SearchPageResult> listener, Response.ErrorListener errorListener) {
        super(url, params, listener, errorListener);
    }

    @Override
    public SearchPageResult parseModel(SearchPageResult pSearchPageResult) {
        return pSearchPageResult;
    }
}
