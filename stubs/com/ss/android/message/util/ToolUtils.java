// Stand-in for the maker's push SDK (com.ss.android.message.util), which no registry serves.
package com.ss.android.message.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ToolUtils {
    /** This process's name, or null when the system doesn't list it. */
    public static String getCurProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
