/*
 * Converts boxed lists to primitive arrays and slices a list into fixed-size views.
 */
package cn.lorriren.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static long[] longListToArray(List<Long> list) {
        if (isEmpty(list)) {
            return new long[0];
        }
        long[] result = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Unlike longListToArray, a null or empty list gives null, not an empty array; a null element
     * throws on unboxing.
     */
    public static int[] intListToArray(List<Integer> list) {
        if (isEmpty(list)) {
            return null;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static <T> List<List<T>> splitList(List<T> list, int subSize) {
        int size = list.size();
        // Ceiling division: size 10 with subSize 3 gives count 4 and slices [0,3), [3,6), [6,9),
        // [9,10); subSize must be positive. The slices are subList views, so they reflect later
        // changes to the source list.
        int count = (size + subSize - 1) / subSize;

        List<List<T>> result = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            int startIndex = i * subSize;
            int endIndex = (i + 1) * subSize;

            if (endIndex >= size) {
                endIndex = size;
            }
            List<T> subList = list.subList(startIndex, endIndex);
            result.add(subList);
        }
        return result;
    }
}
