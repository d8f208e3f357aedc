// Stand-in for the maker's older crash library (com.ss.android.crash.log), which no registry serves: sends crash and
// ANR logs. Nothing is sent: each log is kept on the device in a small local record (the last MAX_LOGS, read back
// with getLogs()).
package com.ss.android.crash.log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CrashInfoManager {
    private static final int MAX_LOGS = 20;
    private static final CrashInfoManager sInstance = new CrashInfoManager();
    private final LinkedList<JSONObject> mLogs = new LinkedList<>();

    public static CrashInfoManager getInstance() {
        return sInstance;
    }

    public void uploadCrashLog(JSONObject log) {
        synchronized (mLogs) {
            mLogs.add(log);
            if (mLogs.size() > MAX_LOGS) {
                mLogs.removeFirst();
            }
        }
    }

    public List<JSONObject> getLogs() {
        synchronized (mLogs) {
            return new ArrayList<>(mLogs);
        }
    }
}
