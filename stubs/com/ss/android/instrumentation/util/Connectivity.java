// Stand-in for the maker's performance-monitor agent utility (com.ss.android.instrumentation.util), which no registry
// serves: the carrier and connection kind that Agent reports, read from Android.
package com.ss.android.instrumentation.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.common.utility.NetworkUtils;

public class Connectivity {
    /** The mobile network operator's name, or "" when the device has none. */
    public static String carrierNameFromContext(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "wifi", "2g", "3g", "4g", "mobile", or "" without a connection. */
    public static String wanType(Context context) {
        return NetworkUtils.getNetworkAccessType(context);
    }
}
