/*
 * Content provider that serves face image files for reading, while its query, insert, update,
 * delete and getType calls do nothing. openFile matches an authority of the host package name plus
 * .lorriren.facefileprovider with path face/<number>, asks the face-cut executor to produce the
 * file for that id, and opens it read-only.
 */
package cn.lorriren.sdkcv.people;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class FaceFileProvider extends ContentProvider {
    private final String TAG = "FaceFileProvider";
    private static final int FACE_ID = 1;

    public FaceFileProvider() {
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        LogUtils.d(TAG, "openFile:" + uri.toString() + " mode:" + mode);
        // The authority depends on the package name from getContext(); e.g. path face/42 under
        // that authority matches FACE_ID, while any other path leaves pfd null.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(getContext().getPackageName() + ".lorriren.facefileprovider", "face/#", FACE_ID);

        int match = uriMatcher.match(uri);
        ParcelFileDescriptor pfd = null;
        if (match == FACE_ID) {
            try {
                // Segment 1 is the number after face/, e.g. 42 for face/42. The # pattern ensures
                // digits, but a value beyond long range makes parseLong throw, and the catch below
                // turns that into a null result.
                String faceId = uri.getPathSegments().get(1);
                long fid = Long.parseLong(faceId);
                File file = DiComponents.getAppComponent().getFaceCutExecutor().makeFaceFileIfNeed(fid);
                LogUtils.d(TAG, "makeFaceFileIfNeed:" + file);
                // When the executor gives no file, the result is a null descriptor rather than an
                // exception.
                if (file != null) {
                    // The requested mode is only logged; the file is always opened read-only.
                    pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
                LogUtils.d(TAG, "pfd:" + pfd);
                return pfd;
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.e(TAG, "e:" + e.getMessage());
            }
        }
        return pfd;
    }
}
