// Stand-in for the maker's base-library ToolUtils (com.ss.android.common.util), which no registry serves:
// process and ROM checks and the launch intent of a package.
package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public class ToolUtils {
    private ToolUtils() {
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setPackage(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }

    /** The push/message process is the app's ":push" process. */
    public static boolean isMessageProcess(Context context) {
        String name = context == null ? null : getCurProcessName(context);
        return name != null && name.endsWith(":push");
    }

    public static boolean isMiui() {
        return !isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static String getEmuiInfo() {
        return systemProperty("ro.build.version.emui");
    }

    public static boolean isEmui(String emuiInfo) {
        return (emuiInfo != null && emuiInfo.toLowerCase().contains("emui"))
                || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable t) {
            return null;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
