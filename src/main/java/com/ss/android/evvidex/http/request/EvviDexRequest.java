/*
 * Base for the app's API requests. Every constructor merges the shared common parameters into the
 * caller's map, then hands the map to ApiRequest along with the global API context. Network errors
 * are reported to the app log hook before normal error parsing continues. ApiError instances and
 * errors with no underlying cause are not reported.
 */
package com.ss.android.evvidex.http.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.applog.AppLog;
import com.ss.android.networking.ApiRequest;
import com.ss.android.evvidex.app.EvviDexContext;
import com.ss.android.evvidex.http.error.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public abstract class EvviDexRequest<T> extends ApiRequest<T> {

    /**
     * Defaults to GET by passing true to the boolean constructor.
     */
    public EvviDexRequest(String url,Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(true,url, params, listener, errorListener);
    }

    /**
     * get = true 时使用 GET，否则使用 POST.
     *
     * @param get
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     */
    public EvviDexRequest(boolean get,String url,Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(get ? Method.GET : Method.POST, url, generateBaseParams(params),
                EvviDexContext.getApiContext(), listener, errorListener);
    }

    /**
     * Takes an explicit Volley method constant, such as PATCH, instead of the GET/POST choice.
     */
    public EvviDexRequest(int method, String url, Map<String,String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, generateBaseParams(params),
                EvviDexContext.getApiContext(), listener, errorListener);
    }

    /**
     * Common parameters are written last, so a caller key with the same name is overwritten. A
     * non-null caller map is changed in place. A null map becomes a new map that holds only the
     * common parameters.
     */
    private static Map<String,String> generateBaseParams(Map<String,String> params){

        List<BasicNameValuePair> commonParams = new ArrayList<BasicNameValuePair>();
        AppLog.getApiProcessHook().putCommonParams(commonParams,true);
        if(params == null){
            params = new HashMap<String, String>();
        }

        for (BasicNameValuePair nameValuePair : commonParams){
            params.put(nameValuePair.getName(),nameValuePair.getValue());
        }

        return params;
    }

    @Override
    protected VolleyError parseNetworkError(final VolleyError error) {
        logError(error);
        return super.parseNetworkError(error);
    }

    private void logError(final VolleyError error) {

        if(error instanceof ApiError){
            return;
        }
        // Only errors that wrap a cause are reported, together with the original URL and the
        // measured network time.
        final Throwable throwable = error.getCause();
        if (throwable != null) {
            AppLog.getApiProcessHook().handleApiError(getOriginUrl(),throwable,error.getNetworkTimeMs());
        }
    }

}
