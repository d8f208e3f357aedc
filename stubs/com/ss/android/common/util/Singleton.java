// Stand-in for the maker's base-library Singleton (com.ss.android.common.util), which no registry serves:
// creates its value once, on the first get().
package com.ss.android.common.util;

public abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create();

    public final T get() {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create();
                }
            }
        }
        return mInstance;
    }
}
