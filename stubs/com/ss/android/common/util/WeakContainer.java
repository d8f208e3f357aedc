// Stand-in for the maker's base-library WeakContainer (com.ss.android.common.util), which no registry serves:
// a set that holds its items weakly; iteration skips items already collected.
package com.ss.android.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> mItems = new WeakHashMap<>();

    public synchronized void add(T item) {
        if (item != null) {
            mItems.put(item, Boolean.TRUE);
        }
    }

    public synchronized void clear() {
        mItems.clear();
    }

    /** Iterates over a snapshot, so the container may change meanwhile. */
    @Override
    public synchronized Iterator<T> iterator() {
        List<T> snapshot = new ArrayList<>(mItems.keySet());
        return snapshot.iterator();
    }
}
