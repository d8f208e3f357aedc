/*
 * Lazily creates one value per instance using double-checked locking, with a volatile field that
 * publishes it to other threads. Only the creating call's params are used. A null result is not
 * kept, so the next get calls create again.
 */
package com.ss.android.evvidex.util;

/*
 * Singleton helper class for lazily initialization.
 */
public abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create(Object... params);

    public final T get(Object... params) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create(params);
                }
            }
        }
        return mInstance;
    }
}
