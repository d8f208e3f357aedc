// Stand-in for Huawei's HMS helper (com.huawei.HMSUtils), served only by Huawei's repository: HMS is usable when
// the HMS Core app (package com.huawei.hwid) is installed.
package com.huawei;

import android.content.Context;
import android.content.pm.PackageManager;

public final class HMSUtils {
    private HMSUtils() {
    }

    public static boolean isHMSAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
