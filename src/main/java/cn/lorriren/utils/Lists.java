/*
 * Null-tolerant helpers for arrays and collections: emptiness checks, list construction, an
 * order-keeping difference and partitioning into copied batches.
 */
package cn.lorriren.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Lists {

    private Lists() {
    }

    public static <T> boolean isEmpty(T[] data) {
        return data == null || data.length == 0;
    }

    public static <T> boolean isEmpty(Collection<T> data) {
        return data == null || data.isEmpty();
    }

    public static <T> boolean notEmpty(Collection<T> data) {
        return data != null && data.size() > 0;
    }

    public static <T> List<T> newArrayList(T... data) {
        // Capacity is at least 1, so an empty varargs call still gets a positive initial capacity.
        List<T> list = new ArrayList<>(data.length > 0 ? data.length : 1);
        Collections.addAll(list, data);
        return list;
    }

    public static <T> List<T> newArrayList(Collection<? extends T> data) {
        // A null source gives a new empty list rather than throwing.
        return isEmpty(data) ? new ArrayList<T>() : new ArrayList<>(data);
    }

    /**
     * Returns the elements of list1 with no comparator match in list2, keeping list1's order and
     * duplicates; each element scans all of list2, so the cost is size1 times size2. A null list2
     * copies list1, and a null list1 gives an empty list.
     */
    public static <T> List<T> diff(Collection<T> list1, Collection<T> list2, Comparator<T> comparator) {
        List<T> result = new ArrayList<>();
        if (list1 == null) {
            return result;
        }
        if (list2 == null) {
            result.addAll(list1);
            return result;
        }
        for (T t1 : list1) {
            boolean equal = false;
            for (T t2 : list2) {
                if (comparator.compare(t1, t2) == 0) {
                    equal = true;
                    break;
                }
            }
            if (!equal) {
                result.add(t1);
            }
        }
        return result;
    }

    /**
     * Copies elements into new lists, e.g. five items with size 2 give [a,b], [c,d], [e]; an empty
     * list gives no batches.
     */
    public static <T> List<List<T>> partition(List<T> resList, int partitionSize) {
        if (partitionSize <= 0) {
            throw new IllegalArgumentException("partitionSize must be > 0");
        }
        List<List<T>> totalResult = new ArrayList<>();
        for (int i = 0; i < resList.size(); ) {
            List<T> batchPage = new ArrayList<>();
            int remainCount = Math.min(i + partitionSize, resList.size());
            for (int j = i; j < remainCount; j++) {
                batchPage.add(resList.get(j));
            }
            totalResult.add(batchPage);
            i += partitionSize;
        }
        return totalResult;
    }
}
