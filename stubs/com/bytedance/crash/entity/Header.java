// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the header of a report
// (device, system and app).
package com.bytedance.crash.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class Header {
    private final JSONObject mJson;

    Header(JSONObject json) {
        mJson = json;
    }

    /** The device and system, plus the app's package and version from context. */
    public static Header createHeaderCurrent(Context context) {
        Header header = new Header(new JSONObject());
        header.putDevice();
        try {
            header.mJson.put("package", context.getPackageName());
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            header.mJson.put("app_version", info.versionName);
            header.mJson.put("version_code", info.versionCode);
        } catch (Exception ignored) {
        }
        return header;
    }

    void putDevice() {
        try {
            mJson.put("os", "Android");
            mJson.put("os_version", Build.VERSION.RELEASE);
            mJson.put("os_api", Build.VERSION.SDK_INT);
            mJson.put("device_model", Build.MODEL);
            mJson.put("device_brand", Build.BRAND);
            mJson.put("device_manufacturer", Build.MANUFACTURER);
            mJson.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getHeaderJson() {
        return mJson;
    }

    public static boolean is64BitDevice() {
        return Build.SUPPORTED_64_BIT_ABIS.length > 0;
    }

    public static boolean isX86Device() {
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}
