// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: blames an ANR on a
// message: the one the main looper was running, else the longest recent one.
package com.bytedance.crash.anr;

import com.bytedance.crash.entity.ScheduleMsgItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrAtribution {
    private static String sProcessName;
    private static List<ScheduleMsgItem> sHistory = new ArrayList<>();
    private static ScheduleMsgItem sDispatching;

    public static void setCurProcessName(String processName, String packageName) {
        sProcessName = processName;
    }

    public static void setHistoryMsgs(List<ScheduleMsgItem> history) {
        sHistory = history != null ? history : new ArrayList<>();
    }

    public static void setDispatchingMsg(ScheduleMsgItem item) {
        sDispatching = item;
    }

    /** A test hook of the maker's that replays a stored history; the stand-in keeps none. */
    public static void startAtributionWithHistory(File historyFile) {
    }

    public static JSONObject getAnrAtribution() {
        ScheduleMsgItem blamed = sDispatching;
        String how = "dispatching";
        if (blamed == null || blamed.mScheduleMsg == null) {
            blamed = null;
            how = "longest_history";
            for (ScheduleMsgItem item : sHistory) {
                if (blamed == null || item.mDuration > blamed.mDuration) {
                    blamed = item;
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("process", sProcessName);
            if (blamed != null) {
                json.put("by", how);
                json.put("msg", blamed.mScheduleMsg);
                json.put("duration", blamed.mDuration);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
