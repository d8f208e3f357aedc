// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// reads a boolean that the server may send as true/false, 1/0 or "true"/"1".
package com.bytedance.news.common.settings.internal;

import org.json.JSONObject;

public class JsonUtil {
    private JsonUtil() {
    }

    public static boolean optBoolean(JSONObject json, String key) {
        Object v = json == null ? null : json.opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v instanceof String && ("true".equalsIgnoreCase((String) v) || "1".equals(v));
    }
}
