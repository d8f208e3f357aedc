package com.ss.android.networking;

import android.content.Context;

import com.ss.android.network.ApiQueue;

import java.util.Map;

/**
 * Settings shared by the ApiRequests that use it. Its headers sit under each request's own
 * headers, and a null map is tolerated.
 */
public interface ApiContext {
    /**
     * Suffix for the cache key of requests using this context.
     * @return A non-null cache key suffix.
     */
    String getCacheKeySuffix();

    /**
     * Get the default headers for all the Api Requests using this context
     * @return A non-null, but possibly empty, Map
     */
    Map<String, String> getHeaders();

    /**
     * Get the main queue for this context, should not be null
     */
    ApiQueue getRequestQueue();

    /**
     * Get the android context (mainly for OS feature such as network and storage access)
     */
    Context getContext();
}
