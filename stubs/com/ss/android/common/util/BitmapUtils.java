// Stand-in for the maker's base-library BitmapUtils (com.ss.android.common.util), which no registry serves:
// writes a bitmap to a file as JPEG.
package com.ss.android.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    private BitmapUtils() {
    }

    /** Saves into dir/fileName, creating dir; false when the bitmap is missing or the write fails. */
    public static boolean saveBitmapToSD(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null || fileName == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
