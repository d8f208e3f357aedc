package platform.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A set that holds its items weakly: an item that is collected drops out by itself. Iteration
 * runs over a snapshot, so items may be added or the container cleared while iterating.
 */
public class WeakContainer<T> implements Iterable<T> {
    private final Map<T, Boolean> items = Collections.synchronizedMap(new WeakHashMap<T, Boolean>());

    public void add(T item) {
        if (item != null) {
            items.put(item, Boolean.TRUE);
        }
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        List<T> snapshot;
        synchronized (items) {
            snapshot = new ArrayList<>(items.keySet());
        }
        return snapshot.iterator();
    }
}
