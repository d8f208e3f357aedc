package platform.android.util;

import java.io.Closeable;

/**
 * Closes quietly: null is skipped and a failing close is ignored.
 */
public class IOUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
