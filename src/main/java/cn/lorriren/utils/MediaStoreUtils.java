/*
 * Static helpers that register image and video files with the platform media database, request
 * media scans, mark a directory as hidden from scanning, and read thumbnails, orientation and file
 * paths back by media id. The two insert methods build one ContentValues row from the file on disk
 * plus caller-supplied timestamps and dimensions, and hand it to the ContentResolver. Each read
 * method runs one query against the external images or thumbnails table, uses only the first row,
 * and closes the cursor before returning. Calls share no state apart from the fixed projection
 * arrays.
 */
package cn.lorriren.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.File;

public final class MediaStoreUtils {
    public final static String TAG_DATETIME_DIGITIZED = "DateTimeDigitized";
    private static final String TAG = "EP_MediaStoreUtils";

    private MediaStoreUtils() {

    }

    /**
     * Returns the row Uri from ContentResolver.insert, which is null when the provider rejects the
     * row. dateAdded is taken in milliseconds and dateTaken is stored unchanged, so it is expected
     * in milliseconds too.
     */
    @Nullable
    public static Uri insertIntoMediaStore(Context context, String imagePath,
                                           long dateAdded, long dateTaken, String mimeType,
                                           int width, int height) {
        String title = new File(imagePath).getName();
        ContentValues values = new ContentValues();
        // MediaStore keeps DATE_ADDED and DATE_MODIFIED in seconds, so the millisecond input is
        // divided by 1000 with truncation: 1234567 ms becomes 1234 s. Both columns get this same
        // value.
        long dateModified = dateAdded / 1000;
        ContentResolver cr = context.getContentResolver();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateModified);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);

        // The width and height columns exist only from API 16, so these literal column names are
        // written only there; on older releases the row carries no dimensions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            values.put("width", width);
            values.put("height", height);
        }

        // The size is read from the file itself. File.length() gives 0 if the path does not exist,
        // and the row is still inserted.
        values.put(MediaStore.Images.Media.SIZE, new File(imagePath).length());
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Builds the same row layout as the image insert, plus DURATION, and writes it to the external
     * video table.
     */
    @Nullable
    public static Uri insertVideoIntoMediaStore(Context context, String videoPath,
                                           long dateAdded, long dateTaken, String mimeType,
                                           int width, int height, long duration) {
        String title = new File(videoPath).getName();
        ContentValues values = new ContentValues();
        long dateModified = dateAdded / 1000;
        ContentResolver cr = context.getContentResolver();
        values.put(MediaStore.Video.Media.DATA, videoPath);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateModified);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.DURATION, duration);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            values.put("width", width);
            values.put("height", height);
        }

        values.put(MediaStore.Video.Media.SIZE, new File(videoPath).length());
        // The client is acquired only to confirm that the video provider is reachable; the insert
        // itself still goes through the resolver.
        ContentProviderClient client = cr.acquireContentProviderClient(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        // Without a provider client, nothing is inserted.
        if (client == null) {
            return Uri.parse("");
        }

        try {
            return cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } finally {
            if (client != null) {
                client.release();
            }
        }
    }

    /**
     * Passes straight through to MediaScannerConnection.scanFile. Paths and MIME types are paired
     * by index, and the framework calls the listener back as files finish scanning.
     */
    public static void mediaScan(Context context, String[] mPaths,
                                  String[] mMediaTypes,
                                  MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, mPaths, mMediaTypes, listener);
    }

    /**
     * Ensures a .nomedia marker exists in cacheDir so the media scanner skips that directory.
     * Returns true if the file already existed or was created, and false if creation failed or
     * threw.
     */
    public static boolean makeSureNoMedia(String cacheDir) {

        // Adds a slash only when cacheDir lacks a trailing one, so "/a/cache" and "/a/cache/" both
        // yield "/a/cache/.nomedia". cacheDir must be non-empty, because charAt runs outside the
        // try.
        String nomediaPath = cacheDir.charAt(cacheDir.length() - 1) == '/' ? ".nomedia" : "/.nomedia";

        File noMedia = new File(cacheDir + nomediaPath);

        try {
            return noMedia.exists() || noMedia.createNewFile();
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable.getStackTrace().toString());
        }

        return false;
    }

    /**
     * Looks up an existing thumbnail for an image or video media id without asking the platform to
     * create one. Returns either its content Uri as a string or its file path, chosen by
     * returnUri. Returns null when no thumbnail row exists or its file is gone from disk.
     */
    public static String fetchThumbFileIgnoreRatioWithoutGenerateNew(Context context, long mediaId, boolean isVideo, boolean returnUri) {
        ContentResolver cr = context.getContentResolver();
        String thumbPath = null;

        String[] columns;
        Cursor cursor;
        Uri tbUri;
        String where;

        // Video and image thumbnails live in separate tables keyed by different id columns. The
        // columns are ordered id then path, which the getLong(0) and getString(1) reads below
        // depend on.
        if(isVideo) {
            columns = new String[]{MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
            tbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            where = MediaStore.Video.Thumbnails.VIDEO_ID + "=";
        } else {
            columns = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.DATA};
            tbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            where = MediaStore.Images.Thumbnails.IMAGE_ID + "=";
        }

        // The numeric id is appended directly to the selection; for example, video media id 42
        // gives the VIDEO_ID column followed by "=42". Only the first matching row is used.
        cursor = cr.query(tbUri, columns,
                where + mediaId, null, null);

        if (null != cursor && cursor.moveToFirst()) {
            long thumbId = cursor.getLong(0);
            thumbPath = cursor.getString(1);
            IOUtils.close(cursor);

            // A row can point to a thumbnail file that has since been deleted, so the file is
            // checked before returning. A missing file falls through to null.
            if (new File(thumbPath).exists()) {
                // The content Uri is the thumbnail table Uri with the thumbnail row id appended;
                // thumbnail id 7 gives the table Uri followed by /7.
                Uri uri = ContentUris.withAppendedId(tbUri, thumbId);
                if (returnUri) {
                    return uri.toString();
                }
                return thumbPath;
            }
        }

        // Closes the cursor on the paths that did not return early.
        IOUtils.close(cursor);

        return null;
    }

    /**
     * A single-column projection, read back at index 0.
     */
    private static String[] sOrientationProjection = { MediaStore.Images.ImageColumns.ORIENTATION };

    /**
     * Returns the ORIENTATION column of the image with this id. Returns 0 when the row is missing,
     * the cursor is null or the query throws.
     */
    public static int queryOrientation(Context context, long mediaId) {
        Cursor c = null;
        int orientation = 0;

        try {
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The id is passed as a bound selection argument rather than concatenated into the
            // selection.
            c = context.getContentResolver()
                    .query(baseUri, sOrientationProjection,
                            BaseColumns._ID + " = ?",
                            new String[]{String.valueOf(mediaId)}, null);

            if (c != null && c.moveToFirst()) {
                orientation = c.getInt(0);
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable.getStackTrace().toString());
        } finally {
            // The cursor is closed in finally on every path, including when the query throws.
            IOUtils.close(c);
        }

        return orientation;
    }

    private static String[] sDataProjection = { MediaStore.Images.ImageColumns.DATA };

    /**
     * Returns the DATA column (the file path) of the image with this id, or null when no row
     * matches or the query throws.
     */
    public static String getLocalFilePath(Context context, long mediaId) {
        Cursor c = null;
        String path = null;

        try {
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            c = context.getContentResolver()
                    .query(baseUri, sDataProjection,
                            BaseColumns._ID + " = ?",
                            new String[]{String.valueOf(mediaId)}, null);

            if (c != null && c.moveToFirst()) {
                path = c.getString(0);
            }
        } catch (Throwable throwable) {
            LogUtils.e(TAG, throwable.getStackTrace().toString());
        } finally {
            IOUtils.close(c);
        }

        return path;
    }

};
