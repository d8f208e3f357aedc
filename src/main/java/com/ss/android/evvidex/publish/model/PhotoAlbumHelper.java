/*
 * Loads the device's external images through a LoaderManager cursor loader, groups them into
 * MediaBucket albums and passes the result to registered listeners. init stores the activity
 * weakly, addGetAlbumList registers callbacks per page, and execute starts loader 0 once. The
 * loader's query depends on commentMode and the two minimum-size fields, so these must be set
 * before execute. Each delivered cursor is turned into buckets on an io thread. On the main thread
 * the result is saved in mCurList, loadSuccess is set, and each registered callback gets its own
 * copy while the activity is still alive. A combined all-images bucket sits at index 0 whenever
 * the cursor has rows.
 */
package com.ss.android.evvidex.publish.model;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.entity.MediaBucket;
import com.ss.android.evvidex.common.entity.MediaItem;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.publish.controller.BaseLocalPhotoFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import platform.http.PageLifecycle;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoAlbumHelper {
    private static final String TAG = "PhotoAlbumHelper";
    /**
     * Sorts by album name, descending, so rows of one album arrive together; buildImagesBucketList
     * then looks up a bucket index only when the name changes between rows.
     */
    private static final String SORT_ORDER = "bucket_display_name desc";
    /**
     * Held weakly so this helper does not keep the activity alive; loads, deliveries and callbacks
     * stop doing work once it is collected.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * When true, the query keeps gif, jpeg, heic, jpg, heif and png rows. When false, gif rows are
     * dropped and the size filter may apply. It is read in onCreateLoader, so it must be set
     * before execute.
     */
    public boolean commentMode = false;
    /**
     * Size filtering happens only when both this and filterMinHeight are above 0. A width of 100
     * with a height of -1 filters nothing. The query keeps widths strictly greater than the value,
     * so an image exactly 100 wide is dropped.
     */
    public int filterMinWidth = -1; // 过滤尺寸小于filterMinWidth值的图片，若 < 0，则不过滤
    public int filterMinHeight = -1; // 过滤尺寸小于filterMinHeight的图片，若 < 0，则不过滤
    /**
     * Keys are held weakly, so a page's callback disappears once that page is collected.
     * Registering the same page again replaces its earlier callback.
     */
    private WeakHashMap<PageLifecycle, GetAlbumList> mImageLoadedCallbackWeakRefHashMap;
    private ImageLoaderCallbacks mLoaderCallback = new ImageLoaderCallbacks();

    /**
     * Maps an image id to its mini-thumbnail path; only getThumbnail fills it.
     */
    private SparseArray<String> mThumbnailSparseArray = new SparseArray<>();

    /**
     * Stays null until the first load is delivered, then is replaced by each later delivery.
     */
    @Nullable
    private ArrayList<MediaBucket> mCurList;

    //防止重复启动异步加载
    private boolean started = false;

    /**
     * Set true when buckets are delivered; execute resets it to false before starting the loader.
     */
    public boolean loadSuccess = false;

    /**
     * Called on the main thread after every delivery, with a fresh list copy for each listener.
     */
    public interface GetAlbumList {
        void getAlbumList(List<MediaBucket> curPageList);
    }

    public void init(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
    }

    /**
     * The map is created on first use. Callbacks registered after a delivery are not called with
     * the earlier result; getCurList serves that case.
     */
    public void addGetAlbumList(PageLifecycle pageLifecycle, GetAlbumList getAlbumListCallback) {
        if (mImageLoadedCallbackWeakRefHashMap == null) {
            mImageLoadedCallbackWeakRefHashMap = new WeakHashMap<>();
        }

        mImageLoadedCallbackWeakRefHashMap.put(pageLifecycle, getAlbumListCallback);
    }

    /**
     * Builds the image query for the loader and turns each delivered cursor into buckets off the
     * main thread.
     */
    class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * The positions here must match the order of IMAGE_PROJECTION, because
         * buildImagesBucketList reads columns by these numbers instead of calling getColumnIndex.
         * Adding or moving a column means changing both.
         */
        final Map<String, Integer> idxMap = new HashMap<String, Integer>() {
            {
                put(MediaStore.Images.Media._ID, 0);
                put(MediaStore.Images.Media.BUCKET_ID, 1);
                put(MediaStore.Images.Media.PICASA_ID, 2);
                put(MediaStore.Images.Media.DATA, 3);
                put(MediaStore.Images.Media.DISPLAY_NAME, 4);
                put(MediaStore.Images.Media.TITLE, 5);
                put(MediaStore.Images.Media.SIZE, 6);
                put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, 7);
                put(MediaStore.Images.Media.MIME_TYPE, 8);
                put(MediaStore.Images.Media.DATE_MODIFIED, 9);
                put(MediaStore.Images.Media.WIDTH, 10);
                put(MediaStore.Images.Media.HEIGHT, 11);
            }
        };

        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        }; //image projection

        private ImageLoaderCallbacks() {
        }

        /**
         * Chooses one of three selections. For example, with commentMode false, filterMinWidth 200
         * and filterMinHeight 300, the query asks for size > 0, a mime type not like %gif%, width
         * > 200 and height > 300.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader cursorLoader;
            if (commentMode) {
                cursorLoader = new CursorLoader(EvviDexApplication.instance(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        MediaStore.Images.Media.SIZE + " > ?" + " and ("
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " or "
                                + MediaStore.Images.Media.MIME_TYPE + " like ?" + " )",
                        new String[]{"0", "%gif%", "%jpeg%", "%heic%", "%jpg%", "%heif%", "%png%"},
                        SORT_ORDER);
            } else {
                if (filterMinWidth > 0 && filterMinHeight > 0) {
                    cursorLoader = new CursorLoader(EvviDexApplication.instance(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            MediaStore.Images.Media.SIZE + " > ?" + " and "
                                    + MediaStore.Images.Media.MIME_TYPE + " not like ?" + " and "
                                    + MediaStore.Images.Media.WIDTH + " > ?" + " and "
                                    + MediaStore.Images.Media.HEIGHT + " > ?",
                            new String[]{"0", "%gif%", String.valueOf(filterMinWidth), String.valueOf(filterMinHeight)},
                            SORT_ORDER);
                } else {
                    cursorLoader = new CursorLoader(EvviDexApplication.instance(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            IMAGE_PROJECTION,
                            MediaStore.Images.Media.SIZE + " > ?" + " and "
                                    + MediaStore.Images.Media.MIME_TYPE + " not like ?",
                            new String[]{"0", "%gif%"},
                            SORT_ORDER);
                }
            }

            // When the media store changes, the loader redelivers at most once every 1500 ms, so
            // bursts of changes cause fewer rebuilds.
            cursorLoader.setUpdateThrottle(1500);

            return cursorLoader;
        }

        /**
         * This can run again each time the media store changes, and each run rebuilds the buckets
         * and notifies every listener again. The cursor belongs to the loader and is not closed
         * here.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
            if (cursor == null || cursor.isClosed() || mActivityRef == null || mActivityRef.get() == null) {
                return;
            }

            // buildImagesBucketList runs on Schedulers.io and the result is handled on the main
            // thread. Any exception is passed to LogcatUtils.logException and leaves mCurList
            // unchanged.
            rx.Observable.create(new Observable.OnSubscribe<ArrayList<MediaBucket>>() {
                @Override
                public void call(Subscriber<? super ArrayList<MediaBucket>> subscriber) {
                    subscriber.onNext(buildImagesBucketList(cursor));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<MediaBucket>>() {
                @Override
                public void call(ArrayList<MediaBucket> folderArrayList) {
                    mCurList = folderArrayList;
                    loadSuccess = true;

                    //相册内容加载成功后回调给外部
                    if (mImageLoadedCallbackWeakRefHashMap != null) {
                        for (PageLifecycle pageLifecycle : mImageLoadedCallbackWeakRefHashMap.keySet()) {
                            GetAlbumList getAlbumListCallback = mImageLoadedCallbackWeakRefHashMap.get(pageLifecycle);
                            // The activity is checked again here because it can be collected while
                            // the io work is running.
                            if (getAlbumListCallback != null && mActivityRef != null && mActivityRef.get() != null) {
                                // Each listener gets its own ArrayList, so changing the list does
                                // not affect mCurList or other listeners. The MediaBucket objects
                                // inside are still shared.
                                getAlbumListCallback.getAlbumList(new ArrayList<>(folderArrayList));
                            }
                        }
                    }
                }
            }, LogcatUtils::logException);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

    }

    /**
     * Runs a grouped count query so that each album gets a MediaBucket with a pre-sized list. The
     * bucket is appended to buckets and its name to bucketNames at the same position. Errors are
     * logged and leave the buckets added so far; the cursor is closed in every case.
     */
    private void initBucketListWithCount(ArrayList<MediaBucket> buckets, ArrayList<String> bucketNames) {
        Cursor intelCursor = null;

        try {
            String typeCondition = "mime_type NOT LIKE %gif% AND";
            if (commentMode) {
                typeCondition = "(" + MediaStore.Images.Media.MIME_TYPE + " LIKE %jpg% OR" +
                        MediaStore.Images.Media.MIME_TYPE + " LIKE %jpeg% OR" +
                        MediaStore.Images.Media.MIME_TYPE + " LIKE %png% OR" +
                        MediaStore.Images.Media.MIME_TYPE + " LIKE %heic% OR" +
                        MediaStore.Images.Media.MIME_TYPE + " LIKE %heif% OR" +
                        MediaStore.Images.Media.MIME_TYPE + " LIKE %gif%" +
                        ") AND";
            }

            // The selection ends by closing a parenthesis and opening one around the GROUP BY
            // column. This relies on the provider wrapping the selection in parentheses, so that
            // one row comes back per album name.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " NOT NULL AND " + typeCondition +
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != \"" + "\"" +
                    " ) GROUP BY (" +
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            intelCursor = ContentResolverCompat
                    .query(EvviDexApplication.instance().getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    "COUNT(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ")",
                                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                    MediaStore.Images.Media.BUCKET_ID,
                                    MediaStore.Images.Media.MIME_TYPE
                            }, selection, null, SORT_ORDER,
                            null);
            if (intelCursor != null && !intelCursor.isClosed() && intelCursor.moveToFirst()) {
                int nameColumnIndex = intelCursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int bucketIdColumnIndex = intelCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                do {
                    // Column 0 is the COUNT expression, the first entry of the projection, so it
                    // is read by position.
                    int photosCount = intelCursor.getInt(0);
                    String bucketName = intelCursor.getString(nameColumnIndex);
                    String bucketId = intelCursor.getString(bucketIdColumnIndex);
                    // Skipping names that are already listed keeps bucketNames free of duplicates
                    // and index-aligned with buckets.
                    if (photosCount >= 0 && !bucketNames.contains(bucketName)) {
                        MediaBucket bucket = new MediaBucket();
                        bucket.bucketId = bucketId;
                        bucket.bucketName = bucketName;
                        bucket.mediaList = new ArrayList<>(photosCount);
                        buckets.add(bucket);
                        bucketNames.add(bucketName);
                    }

                } while (intelCursor.moveToNext());
            }

        } catch (Throwable e) {
            LogcatUtils.logException(e);
        } finally {
            if (intelCursor != null) {
                try {
                    intelCursor.close();
                } catch (Throwable e) {
                    LogcatUtils.logException(e);
                }
            }
        }

    }

    /**
     * build the image list of each folder, each list sorted by the media item comparator
     *
     * @param cur cursor
     * @return ArrayList<MediaBucket>
     */
    private ArrayList<MediaBucket> buildImagesBucketList(Cursor cur) {
        long startTime = System.currentTimeMillis();
        // Each cursor row becomes one PhotoUpImageItem. The item is added both to its album bucket
        // and to the combined bucket at index 0, and then every bucket list is sorted with the
        // shared media comparator.
        ArrayList<MediaBucket> buckets = new ArrayList<>();

        // A closed cursor gives an empty list, with no combined bucket.
        if (cur.isClosed()) {
            return buckets;
        }

        // An empty cursor skips straight to the sorting step and returns an empty list.
        if (cur.moveToFirst()) {
            ArrayList<String> bucketNames = new ArrayList<>();
            // For cursors above 5000 rows, the albums are created first from the count query, so
            // their lists start at the right capacity and the main loop only appends to them.
            if (cur.getCount() > 5000) {
                initBucketListWithCount(buckets, bucketNames);
            }
            MediaBucket allBucket = new MediaBucket();
            allBucket.bucketName = "所有图片";
            int size = cur.getCount();
            allBucket.mediaList = new ArrayList<>(size <= 0 ? 0 : size);
            // Inserting at 0 in both lists moves any pre-created buckets up by one together, so
            // bucketNames.indexOf(name) still gives the matching index in buckets.
            buckets.add(0, allBucket);
            bucketNames.add(0, allBucket.bucketName);

            int photoIDIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media._ID);
            int photoPathIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.DATA);
            int photoSizeIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.SIZE);
            int bucketDispalyNameIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.BUCKET_ID);
            int displayNameIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.DISPLAY_NAME);
            int titleIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.TITLE);
            int mimeTypeIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.MIME_TYPE);
            int dateModifiedIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.DATE_MODIFIED);
            int widthIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.WIDTH);
            int heightIndex = mLoaderCallback.idxMap.get(MediaStore.Images.Media.HEIGHT);

            String lastBucketName = "";
            // This starts the cache for the name "". Rows whose album name is really "" then use
            // this lookup and do not search again.
            int lastIndex = bucketNames.indexOf("");
            do {
                try {
                    String photoPath = cur.getString(photoPathIndex);
                    String title = cur.getString(titleIndex);
                    String displayName = cur.getString(displayNameIndex);
                    // Rows with a missing or blank path, title or display name are logged and
                    // skipped.
                    if (TextUtils.isEmpty(photoPath) || TextUtils.isEmpty(photoPath.trim()) || TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim()) || TextUtils.isEmpty(displayName) || TextUtils.isEmpty(displayName.trim())) {
                        LogcatUtils.i(TAG, "出现了异常图片的地址：cur.getString(photoPathIndex)=" + photoPath);
                        // In a do-while loop, continue jumps to the loop condition, so the cursor
                        // still moves to the next row.
                        continue;
                    }
                    String fileId = cur.getString(photoIDIndex);

                    String bucketDispalyName = cur.getString(bucketDispalyNameIndex);
                    String bucketId = cur.getString(bucketIdIndex);
                    long fileSize = cur.getLong(photoSizeIndex);
                    String mineType = cur.getString(mimeTypeIndex);

                    PhotoUpImageItem photoUpImageItem = new PhotoUpImageItem();
                    photoUpImageItem.setFileId(fileId);
                    photoUpImageItem.setFilePath(photoPath);
                    photoUpImageItem.setFileSize(fileSize);
                    photoUpImageItem.mimeType = mineType;
                    photoUpImageItem.modifiedTime = cur.getLong(dateModifiedIndex);
                    photoUpImageItem.width = cur.getInt(widthIndex);
                    photoUpImageItem.height = cur.getInt(heightIndex);

                    // Because rows are sorted by album name, a run of rows from one album does
                    // only one indexOf lookup. For example, rows A, A, B cost two lookups.
                    if (!lastBucketName.equals(bucketDispalyName)) {
                        lastBucketName = bucketDispalyName;
                        lastIndex = bucketNames.indexOf(lastBucketName);
                    }

                    // After the first album is created, lastIndex is recomputed so the following
                    // rows of that album are appended to the new bucket.
                    if (lastIndex < 0) {
                        MediaBucket newBucket = new MediaBucket();
                        newBucket.bucketName = bucketDispalyName;
                        newBucket.bucketId = bucketId;
                        newBucket.mediaList = new ArrayList<>();
                        newBucket.mediaList.add(photoUpImageItem);
                        buckets.add(newBucket);
                        bucketNames.add(bucketDispalyName);
                        lastIndex = bucketNames.indexOf(lastBucketName);
                    } else {
                        buckets.get(lastIndex).mediaList.add(photoUpImageItem);
                    }

                    //all image bucket
                    allBucket.mediaList.add(photoUpImageItem);

                } catch (Exception e) {
                    // A row that throws is logged and dropped; the loop goes on with the next row
                    // unless the cursor was closed.
                    LogcatUtils.logException(e);
                }
            } while (!cur.isClosed() && cur.moveToNext());
        }

        // The combined bucket is sorted too, on its own, so its order comes only from the
        // comparator and not from album order.
        Comparator<MediaItem> comparator = BaseLocalPhotoFragment.genMediaItemComparator();
        if (buckets.size() > 0) {
            for (MediaBucket bucket : buckets) {
                int size = bucket.mediaList.size();
                if (size > 1) {
                    // List.sort exists from API 24. Older devices copy into an array, sort it, and
                    // put a new ArrayList into bucket.mediaList, which replaces the list object.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        bucket.mediaList.sort(comparator);
                    } else {
                        MediaItem[] temp = bucket.mediaList.toArray(new MediaItem[size]);
                        Arrays.sort(temp, 0, size, comparator);
                        bucket.mediaList = new ArrayList<>(Arrays.asList(temp));
                    }
                }
            }
        }

        return buckets;
    }

    /**
     * init must be called first. Later calls do nothing once a load has started, and filter
     * changes after that point do not affect the query.
     */
    public void execute() {
        if (started) return;

        Activity activity = mActivityRef.get();
        if (activity != null) {
            // started is set only when the activity is still alive, so a call made after the
            // activity was collected can be retried.
            started = true;

            loadSuccess = false;
            // Uses loader id 0 of the activity's LoaderManager. If a loader with this id already
            // exists there, it is reused and its last cursor can be delivered again.
            activity.getLoaderManager().initLoader(0, null, mLoaderCallback);
        }
    }

    @Nullable
    public ArrayList<MediaBucket> getCurList() {
        // Returns null before the first delivery, otherwise a new list holding the same bucket
        // objects.
        return mCurList == null ? null : new ArrayList<>(mCurList);
    }

    /**
     * Reads every mini thumbnail of external images into mThumbnailSparseArray, keyed by image id.
     * It returns early if the activity is gone or no cursor comes back; errors are logged and the
     * cursor is always closed.
     */
    private void getThumbnail() {
        Cursor thumbnailCursor = null;
        Activity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }

        try {
            ContentResolver contentResolver = activity.getContentResolver();

            //Get the image thumbnails
            String[] thumbnailProjection = new String[]{
                    MediaStore.Images.Thumbnails._ID,
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA};
            thumbnailCursor = MediaStore.Images.Thumbnails.queryMiniThumbnails(
                    contentResolver,
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    thumbnailProjection);

            if (thumbnailCursor == null || thumbnailCursor.isClosed()) {
                return;
            }

            if (thumbnailCursor.moveToFirst()) {
                int imageIDColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int dataColumn = thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                do {
                    int imageID = thumbnailCursor.getInt(imageIDColumn);
                    String data = thumbnailCursor.getString(dataColumn);
                    mThumbnailSparseArray.put(imageID, data);
                } while (thumbnailCursor.moveToNext());
            }
        } catch (Throwable e) {
            LogcatUtils.logException(e);
        } finally {
            if (thumbnailCursor != null) {
                try {
                    thumbnailCursor.close();
                } catch (Throwable e2) {
                    LogcatUtils.logException(e2);
                }
            }
        }

    }

}
