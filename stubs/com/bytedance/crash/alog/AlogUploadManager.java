// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: gathers the ALog files
// of the time of a crash. ALog (com.ss.android.agilelogger) writes to Logcat only here, so there are no files.
package com.bytedance.crash.alog;

import java.util.ArrayList;
import java.util.List;

public class AlogUploadManager {
    private static final AlogUploadManager sInstance = new AlogUploadManager();

    public static AlogUploadManager getInstance() {
        return sInstance;
    }

    public void flushData() {
    }

    public List<String> collectAlog(long crashTime, String processName, String uuid) {
        return new ArrayList<>();
    }
}
