// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: copies the header's
// device and version fields into the report's "filters", so reports can be grouped by them.
package com.bytedance.crash.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderCombiner {
    private static final String[] KEYS = {"os_version", "device_model", "device_brand", "app_version", "version_code"};

    public static void expandFilter(JSONObject body) {
        JSONObject header = body.optJSONObject("header");
        if (header == null) {
            return;
        }
        try {
            JSONObject filters = body.optJSONObject("filters");
            if (filters == null) {
                filters = new JSONObject();
                body.put("filters", filters);
            }
            for (String key : KEYS) {
                if (header.has(key)) {
                    filters.put(key, String.valueOf(header.opt(key)));
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
