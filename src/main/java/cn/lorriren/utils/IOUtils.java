package cn.lorriren.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, cursors and channels quietly.
 */
public final class IOUtils {

    private IOUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtils.w("IOUtils", "close failed", e);
        }
    }
}
