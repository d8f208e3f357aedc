// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: a report being built: a
// JSON object with a "header", "custom" and "custom_long" data and "filters". The leak and dump flags come from the
// native dumps, which aren't made here, so they read false.
package com.bytedance.crash.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashBody {
    private final JSONObject mJson;

    public CrashBody(JSONObject json) {
        mJson = json;
    }

    public JSONObject getJson() {
        return mJson;
    }

    public void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private JSONObject child(String key) {
        JSONObject child = mJson.optJSONObject(key);
        if (child == null) {
            child = new JSONObject();
            put(key, child);
        }
        return child;
    }

    /** The report's header; made from the device when the report has none yet. */
    public Header getHeader() {
        JSONObject json = mJson.optJSONObject("header");
        if (json == null) {
            Header header = new Header(child("header"));
            header.putDevice();
            return header;
        }
        return new Header(json);
    }

    public void expandCustom(JSONObject values) {
        if (values == null) {
            return;
        }
        JSONObject custom = child("custom");
        for (java.util.Iterator<String> keys = values.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                custom.put(key, values.opt(key));
            } catch (JSONException ignored) {
            }
        }
    }

    public void addCustom(String key, String value) {
        try {
            child("custom").put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void addCustomLong(String key, List<String> values) {
        try {
            child("custom_long").put(key, new JSONArray(values));
        } catch (JSONException ignored) {
        }
    }

    public void addFilter(String key, String value) {
        try {
            child("filters").put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public boolean hasLogcat() {
        return mJson.optString("logcat", "").length() > 0;
    }

    public boolean isMemoryLeak() {
        return false;
    }

    public boolean isFdLeak() {
        return false;
    }

    public boolean isThreadLeak() {
        return false;
    }

    public boolean hasMemInfo() {
        return false;
    }

    public boolean hasMallocInfo() {
        return false;
    }
}
