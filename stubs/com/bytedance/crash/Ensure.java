// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: reports states the code
// should never reach. Nothing is sent: each report goes to Logcat and a small local record (the last MAX_RECORDS,
// read back with getRecords()).
package com.bytedance.crash;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Ensure {
    private static final int MAX_RECORDS = 100;
    private static final Ensure sInstance = new Ensure();
    private final LinkedList<String> mRecords = new LinkedList<>();

    public static Ensure getInstance() {
        return sInstance;
    }

    public void ensureNotReachHereForce(String tag, Throwable t) {
        Log.w("Ensure", tag, t);
        synchronized (mRecords) {
            mRecords.add(tag + ": " + Log.getStackTraceString(t));
            if (mRecords.size() > MAX_RECORDS) {
                mRecords.removeFirst();
            }
        }
    }

    public List<String> getRecords() {
        synchronized (mRecords) {
            return new ArrayList<>(mRecords);
        }
    }
}
