package com.ss.android.evvidex.common.util.glide;

import android.content.Context;
import android.os.Environment;

import com.ss.android.evvidex.application.EvviDexApplication;

import java.io.File;

/**
 * Where the app keeps its caches: the app's external cache folder while external storage is
 * mounted, else the internal one; named sub-folders are made on demand.
 */
public class StorageUtils {
    private static final String INDIVIDUAL_DIR_NAME = "images";
    private static final String THUMB_DIR_NAME = "thumb";

    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    /** The external cache folder, or null when there is none. */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    public static File getIndividualCacheDirectory(Context context) {
        return getIndividualCacheDirectory(context, INDIVIDUAL_DIR_NAME);
    }

    /** The cache sub-folder name, created if missing. */
    public static File getIndividualCacheDirectory(Context context, String name) {
        File dir = new File(getCacheDirectory(context), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Folder of the small preview copies of picked photos. */
    public static File getThumbCacheDir() {
        return getIndividualCacheDirectory(EvviDexApplication.instance(), THUMB_DIR_NAME);
    }
}
