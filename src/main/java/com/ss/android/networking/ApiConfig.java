/*
 * Static holder for request defaults that cannot be instantiated, since its only constructor is
 * private.
 */
package com.ss.android.networking;

@SuppressWarnings("WeakerAccess")
public class ApiConfig {

    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static final int DEFAULT_MAX_RETRY_COUNT = 1;
    private static final float DEFAULT_BACKOFF_MULT = 2f;

    /**
     * determine whether to skip local cache
     */
    public static boolean skipAllCaches() {
        // Constant false, so ApiRequest always calls setShouldCache(true).
        return false;
    }

    private ApiConfig() {}

}
