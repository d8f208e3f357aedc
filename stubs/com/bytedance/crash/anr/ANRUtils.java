// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: reads the ANR state of
// this process from the system and the main thread's stack. Signal-driven traces come from the native library,
// which isn't shipped, so no ANR info is ever read from a file.
package com.bytedance.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRUtils {
    /** Called on the native ANR signal; the stand-in keeps nothing of it. */
    public static void onSignal() {
    }

    /** {"thread_number": 1, "mainStackFromTrace": frames, one a line}. */
    public static JSONObject getMainThreadAnrTrace() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement frame : Looper.getMainLooper().getThread().getStackTrace()) {
            sb.append("at ").append(frame).append('\n');
        }
        JSONObject json = new JSONObject();
        try {
            json.put("thread_number", 1);
            json.put("mainStackFromTrace", sb.toString());
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The system's "not responding" text for this process, or null when it reports none. */
    public static String getCurrentProcessANRInfo(Context context, int tries) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        for (int i = 0; i < Math.max(1, tries); i++) {
            List<ActivityManager.ProcessErrorStateInfo> errors = am.getProcessesInErrorState();
            if (errors != null) {
                for (ActivityManager.ProcessErrorStateInfo info : errors) {
                    if (info.pid == Process.myPid() && info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                        return info.longMsg;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isLastAnrFromFile() {
        return false;
    }

    /** A test hook of the maker's that fakes an ANR; the stand-in fakes none. */
    public static void testAnrInfo(String label) {
    }
}
