/*
 * Builds a flat JSON object string from a string map, one property per key.
 */
package com.monitor.cloudmessage.utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public static String getJsonString(HashMap<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null map yields the text {}, and a null value makes put remove that key.
            if (params != null) {
                for (String key : params.keySet()) {
                    jsonObject.put(key, params.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
