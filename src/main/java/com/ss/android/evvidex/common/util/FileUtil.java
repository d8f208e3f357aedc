package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.evvidex.application.EvviDexApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;

/**
 * File helpers: copy, delete, read and write text, sizes. Sizes are given in the unit that
 * sizeType names: 1 B, 2 KB, 3 MB, 4 GB.
 */
public class FileUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** True only for an existing file that is not empty. */
    public static boolean existsWithSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public static boolean copyfile(String fromPath, String toPath) {
        if (TextUtils.isEmpty(fromPath) || TextUtils.isEmpty(toPath)) {
            return false;
        }
        File from = new File(fromPath);
        if (!from.exists() || !from.isFile()) {
            return false;
        }
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile() && file.delete();
    }

    /**
     * Deletes everything under path; the folder itself too when deleteThisPath is true. A plain
     * file at path is deleted only when deleteThisPath is true.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /** Creates parent/name as a folder and returns its path. */
    public static String createDir(String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Size of a file or of a whole folder, in MB. */
    public static double getFileOrFilesSize(String path) {
        return getFileOrFilesSize(path, SIZETYPE_MB);
    }

    public static double getFileOrFilesSize(String path, int sizeType) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getFormatFileSize(sizeOf(new File(path)), sizeType);
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /** Converts a size in bytes into the unit of sizeType, rounded to two decimals. */
    public static double getFormatFileSize(long size, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_B:
                value = size;
                break;
            case SIZETYPE_KB:
                value = size / 1024.0;
                break;
            case SIZETYPE_MB:
                value = size / 1048576.0;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824.0;
                break;
            default:
                value = 0;
                break;
        }
        return formatDouble(value);
    }

    public static double getFormetFileSize(long size, int sizeType) {
        return getFormatFileSize(size, sizeType);
    }

    public static double formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** Last-modified time in ms, or 0 for a missing path. */
    public static long getLastModified(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.lastModified() : 0;
    }

    public static String readFile(String path) {
        return readFileWithCharset(path, "UTF-8");
    }

    /** The whole file as text, or null when it can't be read. */
    public static String readFileWithCharset(String path, String charset) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
                off += n;
            }
            return new String(data, 0, off, Charset.forName(charset));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeFile(File file, String content) {
        return writeFileWithCharset(file.getAbsolutePath(), content, "UTF-8");
    }

    public static boolean writeFile(String dir, String fileName, String content) {
        return writeFileWithCharset(new File(dir, fileName).getAbsolutePath(), content, "UTF-8");
    }

    /** Replaces the file's content, creating missing folders. */
    public static boolean writeFileWithCharset(String path, String content, String charset) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(content.getBytes(Charset.forName(charset)));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Lets the media scanner pick up (or drop) the given files. */
    public static void scanFilePath(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(EvviDexApplication.instance(), paths.toArray(new String[0]), null, null);
    }

    /** The file path behind a content or file uri, or null. */
    public static String queryUriFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Removes the MediaStore image rows of the files in dir; returns how many rows went. */
    public static int deleteMediaStoreImageInDirectory(Context context, String dir) {
        if (context == null || TextUtils.isEmpty(dir)) {
            return 0;
        }
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        try {
            return context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{prefix + "%"});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
