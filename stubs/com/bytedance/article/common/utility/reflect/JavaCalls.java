// Stand-in for the maker's base-library JavaCalls (com.bytedance.article.common.utility.reflect), which no
// registry serves: reads a (possibly private or inherited) field by reflection.
package com.bytedance.article.common.utility.reflect;

import java.lang.reflect.Field;

public class JavaCalls {
    protected JavaCalls() {
    }

    /** The field's value, searching the target's class and its superclasses; null if absent or unreadable. */
    public static Object getField(Object target, String name) {
        if (target == null || name == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
