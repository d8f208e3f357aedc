package com.ss.android.evvidex;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * The host's media store (part of the start's host, as TestApp): Robolectric's FakeMediaProvider keeps the files, but
 * it lists every file under each collection; a phone's store lists only images under images, videos under video. This
 * answers a collection with its own kind of files, by their MIME type.
 */
public final class MediaStoreHost extends ContentProvider {
    private final FakeMediaProvider files = new FakeMediaProvider();

    /** Puts the media store in the running app (once per app). */
    static void install() {
        ContentProviderClient c = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("media");
        boolean shown = c != null && c.getLocalContentProvider() instanceof MediaStoreHost;
        if (c != null) c.close();
        if (!shown) Robolectric.buildContentProvider(MediaStoreHost.class).create("media");
    }

    /** "image", "audio" or "video" for the uri of such a collection, else null (files). */
    private static String kind(Uri uri) {
        List<String> path = uri.getPathSegments();
        String k = path.size() > 1 ? path.get(1) : "";
        return k.equals("images") ? "image" : k.equals("audio") || k.equals("video") ? k : null;
    }

    @Override
    public boolean onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        files.attachInfo(getContext(), info);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        Bundle a = args == null ? new Bundle() : new Bundle(args);
        if (kind(uri) != null) {
            String s = a.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
            a.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.MediaColumns.MIME_TYPE + " LIKE '" + kind(uri) + "/%'"
                    + (s == null || s.isEmpty() ? "" : " AND (" + s + ")"));
        }
        return files.query(uri, projection, a, signal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, args, order), null);
    }

    /**
     * An app with legacy storage (this one asks for it and targets SDK 29) may name the file it wrote by its path;
     * FakeMediaProvider makes up every path itself, so the row is made first and then given that path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) return files.insert(uri, values);
        ContentValues rest = new ContentValues(values);
        rest.remove(MediaStore.MediaColumns.DATA);
        if (!rest.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            rest.put(MediaStore.MediaColumns.DISPLAY_NAME, new java.io.File(path).getName());
        }
        Uri row = files.insert(uri, rest);
        ContentValues named = new ContentValues();
        named.put(MediaStore.MediaColumns.DATA, path);
        if (row != null) files.update(row, named, null, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return files.update(uri, values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return files.delete(uri, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return files.getType(uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return files.openFile(uri, mode);
    }
}
