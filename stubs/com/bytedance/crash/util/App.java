// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: facts about the app's
// process (name, main or not, background or not, memory).
package com.bytedance.crash.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

public class App {
    private static String sProcessName;

    public static String getCurProcessName(Context context) {
        if (sProcessName == null) {
            String name = null;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
            sProcessName = name != null ? name : context.getPackageName();
        }
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurProcessName(context));
    }

    /** True unless this process is shown in the foreground. */
    public static boolean isApplicationBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Puts the device's and this process's memory figures (bytes, and kB for the process) into json. */
    public static void getMemoryInfo(Context context, JSONObject json) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                json.put("sys_avail_mem", mi.availMem);
                json.put("sys_total_mem", mi.totalMem);
                json.put("sys_low_memory", mi.lowMemory);
            }
            Debug.MemoryInfo pm = new Debug.MemoryInfo();
            Debug.getMemoryInfo(pm);
            json.put("pss_total_kb", pm.getTotalPss());
            json.put("dalvik_pss_kb", pm.dalvikPss);
            json.put("native_pss_kb", pm.nativePss);
            Runtime rt = Runtime.getRuntime();
            json.put("java_max_mem", rt.maxMemory());
            json.put("java_used_mem", rt.totalMemory() - rt.freeMemory());
        } catch (JSONException ignored) {
        }
    }
}
