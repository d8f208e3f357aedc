/*
 * Registers a video file in MediaStore by inserting a row of its metadata and returns the URI of
 * the new row, or null when the insert produces none.
 */
package cn.lorriren.core.repoimpl;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import java.io.File;

public class MediaStoreUtils {
    @Nullable
    public static Uri insertVideoIntoMediaStore(
            Context context, String filePath, long folderModified, long aDateTaken,
            String mimeType, int videoWidth,
            int videoHeight, long duration) {
        File file = new File(filePath);
        String title = file.getName();
        ContentValues lValues = new ContentValues();
        // DATE_ADDED and DATE_MODIFIED take seconds, so the millisecond folderModified is divided,
        // turning 5500 into 5; DATE_TAKEN stores aDateTaken unchanged.
        long dateSeconds = folderModified / 1000;
        ContentResolver resolver = context.getContentResolver();
        lValues.put(MediaStore.Video.VideoColumns.DATA, filePath);
        lValues.put(MediaStore.Video.VideoColumns.TITLE, title);
        lValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, title);
        lValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, aDateTaken);
        lValues.put(MediaStore.Video.VideoColumns.DATE_ADDED, dateSeconds);
        lValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, dateSeconds);
        lValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        // 以毫秒为单位
        lValues.put(MediaStore.Video.VideoColumns.DURATION, duration);
        // WIDTH and HEIGHT are written only on API 16 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            lValues.put(MediaStore.Video.VideoColumns.WIDTH, videoWidth);
            lValues.put(MediaStore.Video.VideoColumns.HEIGHT, videoHeight);
        }
        // File.length gives 0 for a missing file, so a missing path is stored with size 0.
        lValues.put(MediaStore.Video.VideoColumns.SIZE, new File(filePath).length());

        Uri uri = null;

        ContentProviderClient cpc = resolver.acquireContentProviderClient(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        // Without a provider client for the video URI, the method returns before inserting, with a
        // non-null Uri that refers to no row.
        if (cpc == null) {
            return Uri.parse("");
        }

        // The insert itself goes through the resolver; the client only needs releasing, which
        // finally does even if insert throws.
        try {
            uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, lValues);

        } finally {
            if (cpc != null) {
                cpc.release();
            }
        }
        return uri;
    }
}
