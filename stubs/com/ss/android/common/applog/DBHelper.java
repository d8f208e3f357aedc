// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.DBHelper), which no registry serves: the
// store of monitor log entries waiting to be sent. Nothing is sent here; the entries stay in a small local log (the
// last MAX_ENTRIES), read back with getMonLogEntries().
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DBHelper {
    private static final int MAX_ENTRIES = 500;
    private static final DBHelper sInstance = new DBHelper();
    private final LinkedList<String[]> mEntries = new LinkedList<>();
    private long mLastId;

    private DBHelper() {
    }

    public static DBHelper getInstance(Context context) {
        return sInstance;
    }

    /** Returns the new entry's id. */
    public synchronized long insertMonLogEntry(String type, String value) {
        mEntries.add(new String[]{type, value});
        if (mEntries.size() > MAX_ENTRIES) {
            mEntries.removeFirst();
        }
        return ++mLastId;
    }

    /** The kept entries, oldest first, each {type, value}. */
    public synchronized List<String[]> getMonLogEntries() {
        return new ArrayList<>(mEntries);
    }
}
