// Stand-in for the maker's base-library ManifestData (com.ss.android.common.util), which no registry serves:
// reads <meta-data> values of the application from its manifest.
package com.ss.android.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestData {
    private ManifestData() {
    }

    public static String getString(Context context, String name) throws PackageManager.NameNotFoundException {
        Object value = metaData(context).get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** -1 when the entry is absent. */
    public static int getInt(Context context, String name) throws PackageManager.NameNotFoundException {
        Object value = metaData(context).get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? -1 : MiscUtils.parseInt(String.valueOf(value), -1);
    }

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData != null ? info.metaData : new Bundle();
    }
}
