// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: closes quietly.
package com.bytedance.crash.util;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
