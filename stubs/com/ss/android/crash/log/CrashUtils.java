// Stand-in for the maker's older crash library (com.ss.android.crash.log), which no registry serves: closes quietly.
package com.ss.android.crash.log;

import java.io.Closeable;
import java.io.IOException;

public class CrashUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
