/*
 * Contract for sending app-config, impression and operation events as string maps, plus
 * impressions as a JSON object.
 */
package com.ss.android.evvidex.applog.monitor.event;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public interface EventMethod {
    void onEventAppConfig(Map<String, String> own_map);
    void onEventImpression(Map<String, String> own_map);

    void onEventOperation(Map<String, String> own_map);

    void onEventImpression(Context context, JSONObject jsonObject);
}
