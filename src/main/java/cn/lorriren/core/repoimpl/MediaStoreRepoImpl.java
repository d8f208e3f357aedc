/*
 * Reads the device's image and video catalogue from MediaStore and reports changes to it.
 * Constructing the repository immediately registers a ContentObserver on the external image and
 * video URIs and a BroadcastReceiver for media scanner and mount events. Both push strings into
 * one PublishSubject, which observeChange exposes. getAllMedia queries the Files table for
 * non-empty image and video rows, newest taken first, and turns each usable row into LocalMedia.
 * insert and delete ask the system scanner to re-examine files and return true without waiting for
 * it.
 */
package cn.lorriren.core.repoimpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.lorriren.domain.core.entity.LocalMedia;
import cn.lorriren.domain.core.entity.MimeTypeKt;
import cn.lorriren.domain.core.repository.MediaStoreRepository;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MediaStoreRepoImpl implements MediaStoreRepository {
    /**
     * Finds the first "<digits>x<digits>" run, with either case of x; "1920x1080" gives groups
     * 1920 and 1080.
     */
    private static final Pattern PAT_RESOLUTION = Pattern.compile("(\\d+)[xX](\\d+)");
    private ContentObserver observer;
    private BroadcastReceiver broadcastReceiver;
    /**
     * A PublishSubject replays nothing, so only subscribers present at the moment of a change hear
     * about it.
     */
    private Subject<String> changeSubject = PublishSubject.create();

    @Inject
    public MediaStoreRepoImpl() {
        // Both registrations use the application context and run here, so observation begins as
        // soon as the singleton is built.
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
        // With a null Handler, onChange is delivered on a binder thread, and emissions reach
        // subscribers on that thread.
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                LogUtils.d("MediaStoreRepoImpl", "onChange,selfChange:" + selfChange + ",uri:" + uri);
                changeSubject.onNext(uri.toString());
            }
        };

        // notifyForDescendants is true, so changes to individual item URIs below these collections
        // are reported too.
        CtxUtil.appContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        CtxUtil.appContext().getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    private void observeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // These media broadcasts carry a file: data URI, and a filter with actions but no data
        // scheme would not match intents that carry data.
        filter.addDataScheme("file");

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.d("MediaStoreRepoImpl", "broadcastReceiver:" + intent.getAction());
                // Emits the action string itself, so subscribers can tell broadcast events apart
                // from content URIs.
                changeSubject.onNext(intent.getAction());
            }
        };

        CtxUtil.appContext().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public boolean delete(String[] localUris, String[] mimeTypes) {
        // Requests a scan of each path together with the mime type at the same index. The callback
        // only logs, and true is returned before any scan finishes.
        MediaScannerConnection.scanFile(CtxUtil.appContext(), localUris, mimeTypes, (path, uri) -> {
            LogUtils.d("MediaStoreRepoImpl", path + "| " + uri);
        });
        return true;
    }

    @Override
    public boolean insert(LocalMedia media) {
        // Asks the system scanner to pick up this single file through a broadcast; the return
        // value does not reflect whether the file was indexed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(media.path())));
        CtxUtil.appContext().sendBroadcast(intent);
        return true;
    }

    private List<LocalMedia> getAllShownImages() {
        List<LocalMedia> images = new ArrayList<>();
        // The Files table covers every media kind, so the selection below narrows it to images and
        // videos.
        Uri queryUri = MediaStore.Files.getContentUri("external");

        String[] projections = {
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_TAKEN,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Video.Media.ORIENTATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.LONGITUDE,
                MediaStore.Video.Media.LATITUDE,
                MediaStore.MediaColumns.SIZE,
        };
        // Rows must have a positive SIZE and be an image or a video. The selection args are empty
        // because nothing is bound, and sorting by DATE_TAKEN descending puts the newest first.
        Cursor cursor = CtxUtil.appContext().getContentResolver().query(queryUri,
                projections,
                MediaStore.MediaColumns.SIZE + " > 0 and  "+
                "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        + " OR "
                        + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                        + ")",
                new String[]{},
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
        try {
            // Any missing column makes getColumnIndexOrThrow throw, and a null cursor fails here
            // too. The outer catch then leaves the list empty, and finally closes the cursor if it
            // is not null.
            int indexId = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int indexPath = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int indexDateTaken = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN);
            int indexMimeType = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            int indexMediaType = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
            int indexSize = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            int indexOrientation = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ORIENTATION);
            int indexWidth = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
            int indexHeight = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
            int indexResolution = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION);
            int indexDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int indexLatitude = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE);
            int indexLongitude = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE);
            while (cursor.moveToNext()) {
                // A row that throws is logged and skipped, while the loop continues with the next
                // row.
                try {
                    long id = cursor.getLong(indexId);
                    String path = cursor.getString(indexPath);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    long taken = cursor.getLong(indexDateTaken);
                    String mimeStr = cursor.getString(indexMimeType);
                    int mimeType = MimeTypeKt.getMimeIndex(mimeStr);
                    // Rows whose mime string maps to an index below 1 are logged as unsupported
                    // and dropped.
                    if (mimeType < 1) {
                        LogUtils.w("MediaStoreRepoImpl", "can not support mime = " + mimeStr + ", " + path);
                        continue;
                    }
                    int mediaType = cursor.getInt(indexMediaType);
                    int orientation = cursor.getInt(indexOrientation);
                    int width = cursor.getInt(indexWidth);
                    int height = cursor.getInt(indexHeight);
                    // For videos, a parsable RESOLUTION overrides the WIDTH and HEIGHT columns, so
                    // "1280x720" sets width 1280 and height 720. Images keep the column values, as
                    // do videos whose RESOLUTION is null or does not match.
                    if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                        String resolution = cursor.getString(indexResolution);
                        if (null != resolution) {
                            Matcher matcher = PAT_RESOLUTION.matcher(resolution);
                            if (matcher.find()) {
                                width = Integer.parseInt(matcher.group(1));
                                height = Integer.parseInt(matcher.group(2));
                            }
                        }
                    }
                    long size = cursor.getLong(indexSize);
                    double latitude = cursor.getDouble(indexLatitude);
                    double longitude = cursor.getDouble(indexLongitude);
                    // The narrowing cast keeps only the low 32 bits, so durations above
                    // Integer.MAX_VALUE milliseconds wrap.
                    int duration = (int) cursor.getLong(indexDuration);
                    LocalMedia media = new LocalMedia(path, id, taken, taken, duration, mediaType,
                            mimeType, size, orientation, width, height, latitude, longitude);
                    images.add(media);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("MediaStoreRepoImpl", "getAllShownImages.item.e:" + e.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.d("MediaStoreRepoImpl", "getAllShownImages.e:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.d("MediaStoreRepoImpl", "getAllShownImages:" + images.size());
        return images;
    }

    /**
     * Takes the text from the last dot and lowercases it, so "a/B.JPG" yields ".jpg" and passes,
     * while a path with no dot is rejected. Unlike the suffix list in FileSysRepoImpl, this one
     * also accepts .heic and .heif.
     */
    private boolean filterSupportedImage(String path) {
        int index = path.lastIndexOf(".");
        if (index < 0) {
            return false;
        }
        String ext = path.substring(index).toLowerCase();
        boolean b = ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png")
                || ext.equals(".gif") || ext.equals(".bmp") || ext.equals(".webp")
                || ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".mov")
                || ext.equals(".heic") || ext.equals(".heif");
        return b;
    }
}
