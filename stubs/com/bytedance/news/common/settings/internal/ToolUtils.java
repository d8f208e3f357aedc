// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// tells whether this is the app's main process.
package com.bytedance.news.common.settings.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ToolUtils {
    private ToolUtils() {
    }

    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = android.app.Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return name == null || name.equals(context.getPackageName());
    }
}
