// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: sends ANR reports.
// Nothing is sent: each report is kept on the device in a small local record (the last MAX_REPORTS, read back with
// getReports()).
package com.bytedance.crash.upload;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CrashUploadManager {
    private static final int MAX_REPORTS = 20;
    private static final CrashUploadManager sInstance = new CrashUploadManager();
    private final LinkedList<JSONObject> mReports = new LinkedList<>();

    public static CrashUploadManager getInstance() {
        return sInstance;
    }

    public void uploadANR(JSONObject body, long crashTime, boolean uploadNow, List<String> alogFiles) {
        synchronized (mReports) {
            mReports.add(body);
            if (mReports.size() > MAX_REPORTS) {
                mReports.removeFirst();
            }
        }
    }

    public List<JSONObject> getReports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }
}
