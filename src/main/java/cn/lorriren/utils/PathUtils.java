/*
 * Builds and hands out the app's storage folder paths: a root folder under external storage (or
 * the app's private files dir when storage is not emulated or cannot be read), a folder under the
 * public DCIM directory, and per-app private folders. The base strings are computed once by static
 * initializers when the class loads. Most getters call FileUtils.makeSurePath before returning a
 * path, and several choose between external and internal locations through
 * FileUtils.isSdCardWriteable. It also offers string tests for hidden, DCIM, internal and
 * removable-volume paths, with removable volume roots cached after the first successful lookup.
 */
package cn.lorriren.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PathUtils {
    private PathUtils() {
    }
    /**
     * Must stay above SD_LORRIREN: it is not final, so static fields initialize in textual order,
     * and moving it below would make SD_LORRIREN end in "null".
     */
    private static String PHOTO = "/Lorriren";

    /**
     * Evaluated once at class load, so later changes in storage state do not alter this value or
     * any path built from it.
     */
    public static final String SD_LORRIREN =
            getExternalStoragePath() + PHOTO;

    private static final String SD_LORRIREN_DEBUG = SD_LORRIREN + "/debug";
    private static final String SD_LORRIREN_DEBUG_MEDIA_IMPORT = SD_LORRIREN + "/debug/media_import";

    public static String OEM_GIONEE_DEBUG_SWITCH = SD_LORRIREN_DEBUG + "/.debug";

    private final static String DCIM = getDCIMPath();

    private final static String RECYCLER = "/recycler/";
    private static final String RECYCLER_PATH = SD_LORRIREN + RECYCLER;
    private final static String EDITOR = "/editor/temp/";
    private static final String EDITOR_TEMP_PATH = SD_LORRIREN + EDITOR;
    private final static String SECRET = "/secret/";
    private static final String SECRET_PATH = SD_LORRIREN + SECRET;
    private static final java.util.regex.Pattern HIDDEN_PATTERN;

    private static final String DCIM_LORRIREN = DCIM + PHOTO;
    private final static String SECRET_DOWNLOAD = "/加密相册下载";
    public static final String SECRET_DOWNLOAD_PATH = DCIM_LORRIREN + SECRET_DOWNLOAD;
    public static final String SECRET_TMP_DOWNLOAD_PATH = SD_LORRIREN + "/tmpDownload/";

    private static final String DCIM_PHOTO_1080P = DCIM_LORRIREN + "/1080P";

    /**
     * Cache filled by getExtSDCardPath; this same list object is handed back to every caller.
     */
    private static List<String> sExtSDCardPaths = new ArrayList<>();

    private final static String GIF_MOMENT_TEMP = getGifMomentTemp();

    private final static String INTERNAL_PATH = PathUtils.SD_LORRIREN + "ep_cloud_face";

    static {
        HIDDEN_PATTERN = Pattern.compile("/\\.");
    }

    /**
     * Uses the shared external storage root only when it is emulated. Otherwise, or if reading it
     * throws, it falls back to the app's private files directory.
     */
    public static String getExternalStoragePath() {
        String path;
        if (Environment.isExternalStorageEmulated()) {
            try {
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            } catch (Exception e) {
                path = CtxUtil.appContext().getFilesDir().getAbsolutePath();
            }
        } else {
            path = CtxUtil.appContext().getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * Makes the same choice as getExternalStoragePath: the public DCIM directory when storage is
     * emulated, otherwise the result of getExternalStoragePath plus a separator and "DCIM".
     */
    public static String getDCIMPath() {
        String path;
        if (Environment.isExternalStorageEmulated()) {
            try {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath();
            } catch (Exception e) {
                path = getExternalStoragePath() + File.separator + Environment.DIRECTORY_DCIM;
            }
        } else {
            path = getExternalStoragePath() + File.separator + Environment.DIRECTORY_DCIM;
        }
        return path;
    }

    /**
     * Most getters below follow this pattern: ensure the directory exists through
     * FileUtils.makeSurePath on every call, then return the precomputed string.
     */
    public static String getInternalPath() {
        FileUtils.makeSurePath(INTERNAL_PATH);
        return INTERNAL_PATH;
    }

    public static String getDebugPath() {
        FileUtils.makeSurePath(SD_LORRIREN_DEBUG);
        return SD_LORRIREN_DEBUG;
    }

    public static String getDebugMediaImportPath() {
        FileUtils.makeSurePath(SD_LORRIREN_DEBUG_MEDIA_IMPORT);
        return SD_LORRIREN_DEBUG_MEDIA_IMPORT;
    }

    public static String getDCIMLorrirenPath() {
        FileUtils.makeSurePath(DCIM_LORRIREN);
        return DCIM_LORRIREN;
    }

    public static String getSecretDownloadPath() {
        FileUtils.makeSurePath(SECRET_DOWNLOAD_PATH);
        return SECRET_DOWNLOAD_PATH;
    }

    /**
     * makeSurePath runs before makeSureNoMedia, so the folder already exists when the second call
     * receives it.
     */
    public static String getTmpDownloadPath() {
        FileUtils.makeSurePath(SECRET_TMP_DOWNLOAD_PATH);
        MediaStoreUtils.makeSureNoMedia(SECRET_TMP_DOWNLOAD_PATH);
        return SECRET_TMP_DOWNLOAD_PATH;
    }

    /**
     * getExternalFilesDir can return null when storage is unavailable. The NullPointerException
     * that follows is caught along with any other failure, and the method falls back to a
     * gif_moment_temp folder under the storage path.
     */
    private static String getGifMomentTemp() {
        String path;
        try {
            path = CtxUtil.appContext().getExternalFilesDir("gif_moment_temp").getAbsolutePath();
        } catch (Exception e) {
            path = getExternalStoragePath() + "/gif_moment_temp";
        }
        return path;
    }

    /**
     * Uses the same lookup as getGifMomentTemp for a folder named by the caller, but does not
     * create the directory.
     */
    public static String getSdkGeckoWorkspace(String space) {
        String path;
        try {
            path = CtxUtil.appContext().getExternalFilesDir(space).getAbsolutePath();
        } catch (Exception e) {
            path = getExternalStoragePath() + "/" + space;
        }
        return path;
    }

    public static String getTempGIFMomentPath() {
        FileUtils.makeSurePath(GIF_MOMENT_TEMP);
        MediaStoreUtils.makeSureNoMedia(GIF_MOMENT_TEMP);
        return GIF_MOMENT_TEMP;
    }

    /**
     * Built from DCIM but, unlike most getters, never created here.
     */
    public static String getCameraPath() {
        return DCIM + File.separator + "Camera";
    }

    /**
     * Plain prefix test with no trailing separator, so a sibling folder such as DCIM_LORRIREN +
     * "Old/a.jpg" also returns true. A null or empty path gives false.
     */
    public static boolean isInDCIMLorriren(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return path.startsWith(DCIM_LORRIREN);
    }

    /**
     * Returns the same folder as getDCIMLorrirenPath and creates it on each call.
     */
    public static String getDownloadPath() {
        return getDCIMLorrirenPath();
    }

    public static String getDCIMPhoto1080pPath() {
        FileUtils.makeSurePath(DCIM_PHOTO_1080P);
        return DCIM_PHOTO_1080P;
    }

    /**
     * Uses the shared recycler folder when FileUtils.isSdCardWriteable() reports true, otherwise a
     * recycler folder under the context's files dir. Either way the chosen folder is created
     * before returning, and both paths end with a slash.
     */
    public static String getRecyclerPath(Context context) {
        String path;
        if (FileUtils.isSdCardWriteable()) {
            path = RECYCLER_PATH;
        } else {
            path = getInternalRecyclerPath(context);
        }
        FileUtils.makeSurePath(path);
        return path;
    }

    public static String getExternalRecyclerPath() {
        return RECYCLER_PATH;
    }

    /**
     * Makes the same external-or-internal choice as getRecyclerPath, for the editor temp folder.
     */
    public static String getEditorTempPath(Context context) {
        String path;
        if (FileUtils.isSdCardWriteable()) {
            path = EDITOR_TEMP_PATH;
        } else {
            path = getInternalEditorTempPath(context);
        }
        FileUtils.makeSurePath(path);
        return path;
    }

    /**
     * Writable storage gives SECRET_DOWNLOAD_PATH under DCIM. Otherwise the same folder name is
     * placed under the app's files dir, and the chosen folder is then created.
     */
    public static String getNewSecretPath(Context context) {
        String path;
        if (FileUtils.isSdCardWriteable()) {
            path = SECRET_DOWNLOAD_PATH;
        } else {
            path = getInternalSecretPath(context);
        }
        FileUtils.makeSurePath(path);
        return path;
    }

    /*
    老的加密库路径
     */
    public static String getSecretPath(Context context) {
        // Always under the app's files dir, regardless of storage state, and not created here.
        return getFilesPath(context) + SECRET;
    }

    private static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    private static String getInternalRecyclerPath(Context context) {
        return getFilesPath(context) + RECYCLER;
    }

    private static String getInternalSecretPath(Context context) {
        return getFilesPath(context) + SECRET_DOWNLOAD;
    }

    private static String getInternalEditorTempPath(Context context) {
        return getFilesPath(context) + EDITOR;
    }

    /**
     * Returns "" for null, but File.getParent returns null when there is no parent: "/a/b/c.jpg"
     * gives "/a/b", while "c.jpg" gives null.
     */
    public static String getDirPath(String filePath) {
        if (filePath == null) {
            return "";
        }
        File file = new File(filePath);
        return file.getParent();
    }

    /**
     * True if any segment starts with a dot: "/x/.thumbs/a.jpg" matches, "/x/a.b/c" does not.
     */
    public static boolean isHidden(String path) {
        return HIDDEN_PATTERN.matcher(path).find();
    }

    /**
     * Reads the volume list through reflection on StorageManager.getVolumeList and keeps the
     * non-empty paths of removable volumes. The list is reused only once it holds something, so an
     * empty result, including one caused by a swallowed reflection failure, makes the next call
     * try again. A failure partway through keeps whatever was added before it.
     */
    @NonNull
    public static List<String> getExtSDCardPath(Context context) {
        if (!sExtSDCardPaths.isEmpty()) return sExtSDCardPaths;
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (removable) {
                    if (!TextUtils.isEmpty(path)) {
                        sExtSDCardPaths.add(path);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return sExtSDCardPaths;
    }

    /**
     * Substring match, not prefix: true if any removable volume root occurs anywhere in path, e.g.
     * "/storage/ABCD-1234/DCIM/a.jpg" with root "/storage/ABCD-1234".
     */
    public static boolean isInExtSDCard(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;
        List<String> paths = getExtSDCardPath(context);
        for (int i = 0; i < paths.size(); i++) {
            if (path.contains(paths.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Runs the same substring test against a list the caller supplies, skipping the volume lookup.
     */
    public static boolean isInExtSDCard(List<String> lists, String path) {
        if (TextUtils.isEmpty(path)) return false;
        for (int i = 0; i < lists.size(); i++) {
            if (path.contains(lists.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Substring test against INTERNAL_PATH, so the match can fall anywhere in the path; null or
     * empty gives false.
     */
    public static boolean isInternalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (path.contains(INTERNAL_PATH)) {
            return true;
        }
        return false;
    }


    /**
     * Uses the same fallbacks as getDCIMPath, for the public downloads directory.
     */
    public static String getSystemDownloadPath() {
        String path;
        if (Environment.isExternalStorageEmulated()) {
            try {
                path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } catch (Exception e) {
                path = getExternalStoragePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
            }
        } else {
            path = getExternalStoragePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
        }
        return path;
    }

}
