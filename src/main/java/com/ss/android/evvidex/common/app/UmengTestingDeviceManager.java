package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ids under which this device is registered as a test device with the analytics
 * console: written to the log as {"device_id": ..., "mac": ...} for copying.
 */
public class UmengTestingDeviceManager {

    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put("device_id", EvviDexDeviceHelper.instance().getDeviceId());
            json.put("mac", androidId == null ? "" : androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String info = json.toString();
        Log.i("UmengTestingDevice", info);
        return info;
    }
}
