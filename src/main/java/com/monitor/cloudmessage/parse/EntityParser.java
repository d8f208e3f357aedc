/*
 * Turns a JSON string into a CloudMessage by reading four top-level fields; empty input yields
 * null instead of an object.
 */
package com.monitor.cloudmessage.parse;

import android.text.TextUtils;

import com.monitor.cloudmessage.entity.CloudMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EntityParser负责将json数据解析成object
 */
public class EntityParser {
    public static CloudMessage parseCloudMessage(String jsonStr) throws JSONException {
        // Null or zero-length input returns null before any parsing, while malformed non-empty
        // text throws JSONException to the caller.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        CloudMessage cloudMessage = new CloudMessage();
        JSONObject jsonObject = new JSONObject(jsonStr);
        cloudMessage.setCommandId(jsonObject.optString("command_id"));
        cloudMessage.setType(jsonObject.optString("type", ""));
        cloudMessage.setSendTime(jsonObject.optLong("send_time"));
        cloudMessage.setParams(jsonObject.optString("params"));
        return cloudMessage;
    }
}
