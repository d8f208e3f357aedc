// Stand-in for the maker's base-library CollectionUtils (com.bytedance.article.common.utility.collection), which
// no registry serves.
package com.bytedance.article.common.utility.collection;

import android.util.LongSparseArray;
import android.util.SparseArray;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    private CollectionUtils() {
    }

    /** Empties a collection, map or sparse array; anything else (or null) is left alone. */
    public static void clear(Object container) {
        if (container instanceof Collection) {
            ((Collection<?>) container).clear();
        } else if (container instanceof Map) {
            ((Map<?, ?>) container).clear();
        } else if (container instanceof LongSparseArray) {
            ((LongSparseArray<?>) container).clear();
        } else if (container instanceof SparseArray) {
            ((SparseArray<?>) container).clear();
        }
    }
}
