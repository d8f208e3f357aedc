/*
 * Caches property values looked up through SystemPropertiesProxy in a concurrent map keyed by
 * name. Null results are not stored, so a missing property is looked up again on every call. Two
 * threads can both miss and both look up, and the later put wins. Exceptions from the proxy
 * propagate to the caller.
 */
package com.ss.android.evvidex.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/*
 * cache the non-null property values so each one is looked up only once
 */
public final class SystemPropertiesWithCache {
    private SystemPropertiesWithCache() {
    }

    private static final SystemPropertiesProxy sGetSystemProperties = new SystemPropertiesProxy();
    private static final Map<String, Object> sCache = new ConcurrentHashMap<>();

    public static Object get(String key) throws Throwable {
        Object val = sCache.get(key);
        if (val == null) {
            val = sGetSystemProperties.get(key);
            if (val != null) {
                sCache.put(key, val);
            }
        }
        return val;
    }
}
