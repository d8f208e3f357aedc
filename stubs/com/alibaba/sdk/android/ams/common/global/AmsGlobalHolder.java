// Stand-in for the Aliyun mobile push SDK's global holder (com.alibaba.sdk.android.ams), served only by Aliyun's
// own repository: keeps the application context and reads the app's manifest meta-data.
package com.alibaba.sdk.android.ams.common.global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AmsGlobalHolder {
    private static Context context;

    private AmsGlobalHolder() {
    }

    public static void setAndroidContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** The manifest meta-data value of key, as text; null when absent or before a context is known. */
    public static String getAppMetaData(String key) {
        if (context == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) return null;
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
