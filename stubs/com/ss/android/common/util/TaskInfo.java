// Stand-in for the maker's base-library TaskInfo (com.ss.android.common.util), which no registry serves:
// a cancel flag that a running download checks between reads.
package com.ss.android.common.util;

public class TaskInfo {
    private volatile boolean mCanceled;

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
