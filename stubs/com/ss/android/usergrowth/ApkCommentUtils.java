// Stand-in for the maker's user-growth utility (com.ss.android.usergrowth.ApkCommentUtils), which no registry serves:
// reads the comment of an APK's zip archive (where DetailUtils keeps the app's detail text).
package com.ss.android.usergrowth;

import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkCommentUtils {
    /** The zip comment of the APK at apkPath, or null when it has none. */
    public static String getComment(String apkPath) throws IOException {
        try (ZipFile zip = new ZipFile(apkPath)) {
            return zip.getComment();
        }
    }
}
