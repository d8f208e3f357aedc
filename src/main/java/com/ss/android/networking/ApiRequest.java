package com.ss.android.networking;

import android.content.Context;
import android.net.Uri;

import com.ss.android.network.Method;
import com.ss.android.network.NetworkResponse;
import com.ss.android.network.ParseError;
import com.ss.android.network.Request;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.networking.exception.ParseNullException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that is sent by {@link #submit()} and parsed by {@link #parseNetworkResponse}.
 */
public abstract class ApiRequest<T> extends Request<T> {
    private static final String LOG_TAG = "ApiRequest";

    /** 执行API请求的上下文. */
    private final ApiContext mApiContext;

    /**
     * Holds the map given to the constructor, not a copy. param() and params() write into that
     * caller's map.
     */
    private Map<String, String> mParams;

    private Map<String, String> mExtraHeaders;

    /** 用于客户端自定义的拦截器, 只拦截请求结果 */
    private Interceptor mInterceptor;

    /** Whether the listener may receive more than one response. */
    private boolean mAllowMultipleResponses;

    /** Whether a response has already been passed to the listener. */
    private boolean mResponseDelivered;

    /** 数据返回的listener. */
    private WeakReference<Response.Listener<T>> mListenerRef;

    public ApiRequest(Method method, String url, Map<String, String> params, ApiContext apiContext,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // The query string is built once, from the constructor params only. Params added later
        // only travel as a body for POST, PUT, DELETE and PATCH, so for GET they are never sent.
        super(method, buildUrl(method, url, params), errorListener);
        mParams = params;
        mApiContext = apiContext;
        mListenerRef = new WeakReference<>(listener);
        setShouldCache(!ApiConfig.skipAllCaches());
    }

    /**
     * Adds this request to the request queue of its {@link ApiContext}.
     */
    public final void submit() {
        // Returns at once. ApiQueue starts its threads on the first add.
        mApiContext.getRequestQueue().add(this);
    }

    /**
     * Currently does nothing.
     */
    public final void invalidateCache() {
    }

    public final Context getContext() {
        return mApiContext.getContext();
    }

    /**
     * Custom implementation parts.
     * You should implement the parsing of the network response yourself.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     * @throws IOException if general (low level)
     */
    protected abstract T parseResponse(NetworkResponse response) throws IOException;

    /**
     * Subclass will normally not need to override this.
     */
    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        T t;
        try {
            t = parseResponse(response);
        } catch (Throwable e) {
            // Runs on a dispatcher thread. Any throwable, runtime ones included, becomes a
            // ParseError.
            return Response.error(new ParseError(e));
        }
        if (t == null) {
            // A null parse result is an error, so a successful response never carries null.
            return Response.error(new ParseNullException(response));
        }
        if (mInterceptor != null) {
            try {
                // The chain can veto a result. A thrown RequestError is passed through unchanged,
                // and anything else is wrapped.
                mInterceptor.intercept(t);
            } catch (RequestError e) {
                return Response.error(e);
            } catch (Throwable throwable) {
                return Response.error(new RequestError(throwable));
            }
        }
        return Response.success(t);
    }

    /**
     * The result is delivered to the listener at last, you can process the ui here.
     *
     * Only the first response is delivered unless multiple responses are allowed.
     */
    @Override
    protected void deliverResponse(T response) {
        if (mListenerRef == null) {
            return;
        }
        Response.Listener<T> mListener = mListenerRef.get();
        // Unless multiple responses are allowed, only the first delivery that finds a live
        // listener reaches it.
        if (mListener != null && (mAllowMultipleResponses || !mResponseDelivered)) {
            mListener.onResponse(response);
            mResponseDelivered = true;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Built fresh on each call. A request header replaces a context header with the same name.
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> contextHeaders = mApiContext.getHeaders();
        if (contextHeaders != null) {
            headers.putAll(contextHeaders);
        }
        if (mExtraHeaders != null) {
            headers.putAll(mExtraHeaders);
        }
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * Appends to the end of the chain. Since intercept() runs the rest of the chain first, the
     * last added runs first: add A then B, and B runs before A.
     */
    public ApiRequest<T> interceptor(Interceptor interceptor) {
        if (mInterceptor == null) {
            mInterceptor = interceptor;
        } else {
            @SuppressWarnings("ConstantConditions")
            Interceptor i = mInterceptor;
            while (i.mNext != null) {
                i = i.mNext;
            }
            i.mNext = interceptor;
        }
        return this;
    }

    public ApiRequest<T> header(String name, String value) {
        if (mExtraHeaders == null) {
            mExtraHeaders = new HashMap<>();
        }
        // Setting the same name again replaces the earlier value.
        mExtraHeaders.put(name, value);
        return this;
    }

    public ApiRequest<T> param(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    public ApiRequest<T> params(Map<String, String> params) {
        if (params != null) {
            if (mParams == null) {
                mParams = new HashMap<>();
            }
            mParams.putAll(params);
        }
        return this;
    }

    public ApiRequest<T> allowMultipleResponses(boolean allow) {
        mAllowMultipleResponses = allow;
        return this;
    }

    private static String buildUrl(Method method, String url, Map<String, String> params) {
        // Params go in the query for every method but POST and PUT. For example, {a=1} on "/p"
        // gives "/p?a=1".
        if (method != Method.POST && method != Method.PUT
                && params != null && !params.isEmpty()) {
            url = buildUrl(url, params);
        }
        return url;
    }

    /**
     * Build an url with query parameters
     */
    protected static String buildUrl(String url, Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            // appendQueryParameter encodes keys and values and keeps any query already in url.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.toString();
        }
        return url;
    }
}
