package platform.android.util;

import android.os.Environment;

/**
 * Paths as shown to the user, relative to the external storage root.
 */
public class PathUtils {

    /**
     * The part of path below the external storage root, e.g. "/storage/emulated/0/DCIM/a.jpg"
     * gives "/DCIM/a.jpg"; a path elsewhere (or null) gives fallback.
     */
    public static String stripExternalRoot(String path, String fallback) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path != null && path.startsWith(root)) {
            return path.substring(root.length());
        }
        return fallback;
    }
}
