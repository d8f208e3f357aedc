// Stand-in for the maker's base-library loader (com.ss.android.common.load), which no registry serves:
// keeps the most recently used values strongly (up to the capacity) and older ones only weakly.
package com.ss.android.common.load;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUWeakCache<K, R> implements ICache<K, R> {
    private final LinkedHashMap<K, R> mStrong;
    private final Map<K, WeakReference<R>> mWeak = new HashMap<>();

    public LRUWeakCache(final int capacity) {
        mStrong = new LinkedHashMap<K, R>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, R> eldest) {
                if (size() > capacity) {
                    mWeak.put(eldest.getKey(), new WeakReference<>(eldest.getValue()));
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    public synchronized R get(K key) {
        R value = mStrong.get(key);
        if (value == null) {
            WeakReference<R> ref = mWeak.get(key);
            value = ref == null ? null : ref.get();
        }
        return value;
    }

    @Override
    public synchronized void put(K key, R value) {
        mWeak.remove(key);
        mStrong.put(key, value);
    }

    @Override
    public synchronized void clear() {
        mStrong.clear();
        mWeak.clear();
    }

    @Override
    public synchronized void release() {
        for (Map.Entry<K, R> e : mStrong.entrySet()) {
            mWeak.put(e.getKey(), new WeakReference<>(e.getValue()));
        }
        mStrong.clear();
    }
}
