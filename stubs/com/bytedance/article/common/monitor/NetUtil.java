// Stand-in for the maker's monitor library (com.bytedance.article.common.monitor.NetUtil), which no registry serves:
// the connectivity MonitorNetStats reads, taken from Android through the base-library NetworkUtils stand-in.
package com.bytedance.article.common.monitor;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;

public class NetUtil {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** "wifi", "2g", "3g", "4g", "mobile", or "" without a connection. */
    public static String getNetWorkType(Context context) {
        return NetworkUtils.getNetworkAccessType(context);
    }
}
