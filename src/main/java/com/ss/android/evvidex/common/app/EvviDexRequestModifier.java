/*
 * Adds the app's common headers and query parameters to each outgoing request. It copies the
 * request's own headers and query into new maps, then layers the common values on top, so common
 * entries replace any with the same key. It returns a rebuilt RequestParams.
 */
package com.ss.android.evvidex.common.app;

import androidx.collection.ArrayMap;

import com.bytedance.applog.Level;
import com.ss.android.evvidex.util.TeaAgentHelper;

import java.util.Map;

import platform.http.RequestModifier;
import platform.http.RequestParams;

public class EvviDexRequestModifier extends RequestModifier {

    @Override
    public RequestParams modify(RequestParams service) {
        Map<String, String> headers = new ArrayMap<>();
        if (service.headers != null) {
            headers.putAll(service.headers);
        }
        // Added after the request's own headers, so a common header replaces a request header with
        // the same name.
        headers.putAll(EvviDexHeaderHelper.instance().headers(false, service.openPb));

        Map<String, String> params = new ArrayMap<>();
        if (service.urlQuery != null) {
            params.putAll(service.urlQuery);
        }
        TeaAgentHelper.putCommonParamsWithLevel(params, true, Level.L1);
        // Removed after the common parameters are added, so mac_address is never sent, even if the
        // request set it itself.
        if (params.containsKey("mac_address")) {
            params.remove("mac_address");
        }
        return service.newBuilder()
                .headers(headers)
                .urlQuery(params)
                .build();
    }
}
