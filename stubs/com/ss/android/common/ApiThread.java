// Stand-in for the maker's base-library ApiThread (com.ss.android.common), which no registry serves: a named unit
// of background work that start() puts on the default ApiQueue (IMMEDIATE ones run at once on ThreadPlus).
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common;

import com.ss.android.network.ApiQueue;
import com.ss.android.network.IRequest;

public abstract class ApiThread implements IRequest, Runnable, Comparable<IRequest> {
    private final String mName;
    private final Priority mPriority;
    private int mSequence;
    private volatile boolean mCanceled;

    public ApiThread(String name, Priority priority) {
        mName = name;
        mPriority = priority != null ? priority : Priority.NORMAL;
    }

    public void start() {
        ApiQueue.getDefaultQueue().add(this);
    }

    public String getName() {
        return mName;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    /** Whether the request goes to the local queue first; none does by default. */
    public boolean needTryLocal() {
        return false;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Higher priority first, then first come first served. */
    @Override
    public int compareTo(IRequest other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : getSequence() - other.getSequence();
    }
}
