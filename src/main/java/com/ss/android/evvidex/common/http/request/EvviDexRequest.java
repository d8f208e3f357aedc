/*
 * Builds an ApiRequest from a URL, a parameter map and two listeners, choosing GET, POST or any
 * Method and preparing the parameter map before the super call. The shorter constructors only
 * decide the method, and all of them end in the same setup.
 */
package com.ss.android.evvidex.common.http.request;

import com.ss.android.common.applog.NetUtil;
import com.ss.android.network.Method;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.networking.ApiRequest;
import com.ss.android.evvidex.common.app.EvviDexContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the app's API requests. Every constructor passes params through generateBaseParams and
 * binds EvviDexContext.getApiContext(), so subclasses never add the common parameters themselves.
 */
public abstract class EvviDexRequest<T> extends ApiRequest<T> {

    /**
     * Forwards get=true, so requests built with this form are GET requests.
     */
    public EvviDexRequest(String url,
                          Map<String, String> params, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        this(true, url, params, listener, errorListener);
    }

    /**
     * The flag picks Method.GET when true and Method.POST when false, so no other method can be
     * reached through this form.
     */
    public EvviDexRequest(boolean get,
                          String url,
                          Map<String, String> params, Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(get ? Method.GET : Method.POST,
                url,
                generateBaseParams(params),
                EvviDexContext.getApiContext(),
                listener,
                errorListener);
    }

    /**
     * Takes the Method directly for verbs the boolean form can't express; the rest of the setup is
     * the same.
     */
    public EvviDexRequest(Method method,
                          String url,
                          Map<String, String> params,
                          Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        super(method,
                url,
                generateBaseParams(params),
                EvviDexContext.getApiContext(),
                listener,
                errorListener);
    }

    /**
     * This must be static because it runs inside the super call. A null map is replaced with a new
     * HashMap. Otherwise the caller's own map is filled in place and returned, so entries added by
     * NetUtil also show up in the map the caller still holds.
     */
    private static Map<String, String> generateBaseParams(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        NetUtil.putCommonParams(params, true);
        return params;
    }

    /**
     * Hands the error to ApiRequest without changing it.
     */
    @Override
    protected RequestError parseNetworkError(RequestError volleyError) {
        return super.parseNetworkError(volleyError);
    }

}
