// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves.
package com.bytedance.crash.util;

import org.json.JSONArray;

public class JSONUtils {
    /** The array as it is when it has at most head + tail elements, else only its first head and last tail ones. */
    public static JSONArray splitArray(int head, int tail, JSONArray array) {
        if (array.length() <= head + tail) {
            return array;
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < head; i++) {
            result.put(array.opt(i));
        }
        for (int i = array.length() - tail; i < array.length(); i++) {
            result.put(array.opt(i));
        }
        return result;
    }
}
