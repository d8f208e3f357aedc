// Stand-in for the manifest check of the Huawei push adapter (com.hw, whose HWPushAdapter is in the project): the
// adapter's configuration is complete when the app's manifest carries the HMS app id meta-data
// (com.huawei.hms.client.appid).
package com.hw;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

final class ManifestChecker {
    private static final String TAG = "HWPush";
    private static final String APP_ID_KEY = "com.huawei.hms.client.appid";

    private ManifestChecker() {
    }

    static boolean checkManifest(String packageName, Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        boolean ok = info.metaData != null && info.metaData.containsKey(APP_ID_KEY);
        if (!ok) Log.e(TAG, "manifest lacks meta-data " + APP_ID_KEY);
        return ok;
    }
}
