package com.ss.android;

import android.content.Context;

import org.json.JSONObject;

/**
 * Contract for reporting events by category and tag, optionally with a value, two ids and JSON
 * parameters, and for receiving network configuration updates.
 */
public interface IAppLogService {
    void mobOnEvent(Context context, String category, String tag);

    void mobOnEvent(Context context, String category, String tag, String value, long serialNo, long bodyId, JSONObject params);

    void onNetConfigUpdate(JSONObject data, boolean fromNetReq);
}
