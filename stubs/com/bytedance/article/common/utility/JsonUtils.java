// Stand-in for the maker's base-library JsonUtils (com.bytedance.article.common.utility), which no registry serves.
package com.bytedance.article.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() {
    }

    /** JSONObject.put without the checked exception; a null object or key is skipped. */
    public static void optPut(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
