// Stand-in for the maker's base-library loader (com.ss.android.common.load), which no registry serves:
// the cache a loading adapter checks before it loads.
package com.ss.android.common.load;

public interface ICache<K, R> {
    R get(K key);

    void put(K key, R value);

    /** Drops everything. */
    void clear();

    /** Lets go of what is not in use (the screen is stopped). */
    void release();
}
