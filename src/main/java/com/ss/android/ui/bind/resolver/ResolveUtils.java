/*
 * Resolves a dotted property path such as "a.b[2].c" against an object, one segment at a time.
 * Each segment reads a field through JavaCalls.getField and can then index into a List or array.
 * The result of each step becomes the owner of the next field read.
 */
package com.ss.android.ui.bind.resolver;

import com.ss.android.utility.reflect.JavaCalls;

import java.util.List;

public class ResolveUtils {
    private ResolveUtils() {

    }

    /**
     * A null value partway through the path returns null rather than failing.
     */
    public static Object resolveValue(Object root, String props) {
        String[] properties = props.split("\\.");
        Object ret = root;
        for (int i = 0; i < properties.length; i++) {
            if (ret == null) {
                return null;
            }
            String name = properties[i];
            String actualName = name;
            int index = -1;
            // A segment counts as indexed only when it contains "[" and ends with "]". For
            // example, "items[3]" gives actualName "items" and index 3. A non-numeric index throws
            // NumberFormatException.
            if (name.contains("[") && name.endsWith("]")) {
                actualName = name.substring(0, name.indexOf('['));
                index = Integer.parseInt(name.substring(name.indexOf('[') + 1, name.indexOf(']')));
            }
            ret = JavaCalls.getField(ret, actualName);
            if (index != -1) {
                if (ret instanceof List) {
                    ret = ((List) ret).get(index);
                } else if (ret instanceof Object[]) {
                    ret = ((Object[]) ret)[index];
                } else if (ret instanceof int[]) {
                    ret = ((int[]) ret)[index];
                } else if (ret instanceof long[]) {
                    ret = ((long[]) ret)[index];
                } else if (ret instanceof short[]) {
                    ret = ((short[]) ret)[index];
                } else if (ret instanceof byte[]) {
                    ret = ((byte[]) ret)[index];
                } else if (ret instanceof float[]) {
                    ret = ((float[]) ret)[index];
                } else if (ret instanceof double[]) {
                    ret = ((double[]) ret)[index];
                } else if (ret instanceof boolean[]) {
                    ret = ((boolean[]) ret)[index];
                } else if (ret instanceof char[]) {
                    ret = ((char[]) ret)[index];
                } else {
                    throw new IllegalArgumentException("Field is not a array type:" + props);
                }
            }
            // The value of the last segment is returned as it is, even when it is null.
            if (i == properties.length - 1) {
                // got the last property, return it.
                return ret;
            }
        }
        // Reached only when the split yields no segments, as for a path made only of dots.
        return null;
    }
}
