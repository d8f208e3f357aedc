// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: one
// log line (level, tag, text, time), taken from a small pool with obtain and given back with recycle.
package com.bytedance.frameworks.core.logstore.internal.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogData {
    private static final int POOL_SIZE = 16;
    private static final LogData[] sPool = new LogData[POOL_SIZE];
    private static int sPoolCount;

    public int logLevel;
    public String tag;
    public String message;
    public long time;

    public static LogData obtain(int logLevel, String tag, String message) {
        LogData data = null;
        synchronized (sPool) {
            if (sPoolCount > 0) {
                data = sPool[--sPoolCount];
                sPool[sPoolCount] = null;
            }
        }
        if (data == null) {
            data = new LogData();
        }
        data.logLevel = logLevel;
        data.tag = tag;
        data.message = message;
        data.time = System.currentTimeMillis();
        return data;
    }

    public void recycle() {
        tag = null;
        message = null;
        synchronized (sPool) {
            if (sPoolCount < POOL_SIZE) {
                sPool[sPoolCount++] = this;
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss.SSS L/tag: message", L being V, D, I, W, E or A (levels 2 to 7 of android.util.Log). */
    @Override
    public String toString() {
        String level = logLevel >= 2 && logLevel <= 7 ? "VDIWEA".substring(logLevel - 2, logLevel - 1) : String.valueOf(logLevel);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)) + " " + level + "/" + tag + ": " + message;
    }
}
