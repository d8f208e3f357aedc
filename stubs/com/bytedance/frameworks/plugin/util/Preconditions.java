// Stand-in for the maker's plugin framework (com.bytedance.frameworks.plugin), which no registry serves: argument
// checks that throw with the given message.
package com.bytedance.frameworks.plugin.util;

public class Preconditions {
    public static void checkTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
