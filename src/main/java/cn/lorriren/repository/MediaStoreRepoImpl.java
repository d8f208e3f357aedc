/*
 * Reads image and video rows from the device's external media store into LocalMedia objects, and
 * emits a string on one shared subject whenever the media store or the storage state changes. The
 * constructor registers a content observer on the image and video collections and a broadcast
 * receiver for scanner, mount and eject events, and both feed changeSubject, which observeChange
 * hands out. getAllMedia runs the query on the calling thread, newest capture first, and a row
 * that fails becomes a log line instead of an exception.
 */
package cn.lorriren.repository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.lorriren.domain.core.entity.LocalMedia;
import cn.lorriren.domain.core.repository.MediaStoreRepository;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import pers.lyc.annotations.DebugLog;

/**
 * Scoped as a singleton, so within one component the constructor, and with it the observer and
 * receiver registration, runs once.
 */
@Singleton
public class MediaStoreRepoImpl implements MediaStoreRepository {
    // Video resolution strings such as "1920x1080"
    private static final java.util.regex.Pattern PAT_RESOLUTION = Pattern.compile("(\\d+)[xX](\\d+)");
    /**
     * A PublishSubject keeps no history, so a subscriber only sees events emitted after it
     * subscribes. Values are either a changed content URI as a string or a broadcast action name.
     */
    private Subject<String> changeSubject = PublishSubject.create();
    private ContentObserver observer;
    private BroadcastReceiver broadcastReceiver;

    @Inject
    public MediaStoreRepoImpl() {
        // Registration happens during construction, so events start arriving as soon as the
        // instance exists, possibly before anyone subscribes.
        observeContentUri();
        observeReceiver();
    }

    @Override
    public List<LocalMedia> getAllMedia() {
        return getAllShownImages();
    }

    @Override
    public Observable<String> observeChange() {
        return changeSubject;
    }

    private void observeContentUri() {
        LogUtils.d("MediaStoreRepoImpl", "observeChange");
        // With a null Handler, onChange is dispatched on a binder thread, so subscribers receive
        // these events off the main thread.
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                LogUtils.d("MediaStoreRepoImpl", "onChange,selfChange:" + selfChange + ",uri:" + uri);
                changeSubject.onNext(uri.toString());
            }
        };

        // notifyForDescendants is true, so notifications on these collection URIs and on any item
        // URI beneath them arrive.
        CtxUtil.appContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        CtxUtil.appContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private void observeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and scanner broadcasts carry a file: data URI, and an IntentFilter with no
        // data scheme does not match intents that have data, so without this line none of these
        // actions would arrive.
        intentFilter.addDataScheme("file");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.d("MediaStoreRepoImpl", "broadcastReceiver:" + intent.getAction());
                // The action name itself is emitted, which lets subscribers tell a broadcast event
                // from a content URI event.
                changeSubject.onNext(intent.getAction());
            }
        };
        CtxUtil.appContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @DebugLog
    private List<LocalMedia> getAllShownImages() {
        List<LocalMedia> medias = new ArrayList<>();

        // The combined files table is queried rather than the separate image and video tables, so
        // both kinds come back in one cursor under one sort order.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{
                "_id",
                "_data",
                "datetaken",
                "mime_type",
                "media_type",
                "orientation",
                "width",
                "height",
                "resolution",
                "duration",
                "longitude",
                "latitude",
                "_size",
        };
        // Only media_type 1 (image) and 3 (video) rows with a positive size and a non-negative
        // capture time are kept; a row whose _size or datetaken is null fails the SQL comparison
        // and is left out as well.
        String selection = "_size > 0 and datetaken >= 0 and  (media_type=1 OR media_type=3)";

        Cursor cursor = CtxUtil.appContext().getContentResolver().query(
                uri,
                projection,
                selection,
                null,
                "datetaken DESC");
        // If the query returns null or a projected column is absent, the first failing column
        // lookup throws, the outer catch logs it, and the empty list is returned.
        try {
            int idCol = cursor.getColumnIndexOrThrow("_id");
            int pathCol = cursor.getColumnIndexOrThrow("_data");
            int dateCol = cursor.getColumnIndexOrThrow("datetaken");
            int mimeTypeCol = cursor.getColumnIndexOrThrow("mime_type");
            int typeCol = cursor.getColumnIndexOrThrow("media_type");
            int sizeCol = cursor.getColumnIndexOrThrow("_size");
            int orientationCol = cursor.getColumnIndexOrThrow("orientation");
            int widthCol = cursor.getColumnIndexOrThrow("width");
            int heightCol = cursor.getColumnIndexOrThrow("height");
            int resolutionCol = cursor.getColumnIndexOrThrow("resolution");
            // Only checks that the column exists
            cursor.getColumnIndexOrThrow("duration");
            int latitudeCol = cursor.getColumnIndexOrThrow("latitude");
            int longitudeCol = cursor.getColumnIndexOrThrow("longitude");
            while (cursor.moveToNext()) {
                // A row that throws, for example a resolution whose digits overflow an int in
                // parseInt, is logged and skipped while the loop moves on to the next row.
                try {
                    long id = cursor.getLong(idCol);
                    String path = cursor.getString(pathCol);
                    // Rows without a file path are dropped quietly, without reaching the catch.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    long dateTaken = cursor.getLong(dateCol);
                    String mime = cursor.getString(mimeTypeCol);
                    int mediaType = cursor.getInt(typeCol);
                    int orientation = cursor.getInt(orientationCol);
                    int width = cursor.getInt(widthCol);
                    int height = cursor.getInt(heightCol);
                    // For videos the width and height columns are replaced by the numbers parsed
                    // from resolution: "1280x720" gives width 1280 and height 720. A null
                    // resolution, or one with no match, keeps the column values.
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        String resolutionStr = cursor.getString(resolutionCol);
                        if (resolutionStr != null) {
                            Matcher matcher = PAT_RESOLUTION.matcher(resolutionStr);
                            if (matcher.find()) {
                                width = Integer.parseInt(matcher.group(1));
                                height = Integer.parseInt(matcher.group(2));
                            }
                        }
                    }
                    long size = cursor.getLong(sizeCol);
                    double latitude = cursor.getDouble(latitudeCol);
                    double longitude = cursor.getDouble(longitudeCol);
                    medias.add(new LocalMedia(path, id, dateTaken, mediaType, mime, size, orientation, width, height, latitude, longitude));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("MediaStoreRepoImpl", "getAllShownImages.item.e:" + e.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.d("MediaStoreRepoImpl", "getAllShownImages.e:" + e.toString());
        } finally {
            // The null check is needed because finally also runs after the exception that a null
            // cursor causes above.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d("MediaStoreRepoImpl", "getAllShownImages:" + medias.size());
        return medias;
    }
}
