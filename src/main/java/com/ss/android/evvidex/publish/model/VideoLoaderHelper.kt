/*
 * Loads the device's external videos through a MediaStore CursorLoader and groups them into folder
 * buckets for a listener. execute starts the loader on the listener's activity and subscribes to a
 * subject. Each cursor the loader finishes is pushed into that subject by the callbacks, turned
 * into a bucket list on an io thread, throttled, and handed to the listener on the main thread.
 * The callbacks own the projection and the column index map that the bucket builder reads, so the
 * two must keep the same column order. The listener is held weakly, and onDestroy ends the
 * subscription.
 */
package com.ss.android.evvidex.publish.model

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.MediaBucket
import com.ss.android.evvidex.common.entity.OnGetVideoListListener
import com.ss.android.evvidex.common.entity.VideoUpItem
import com.ss.android.evvidex.common.util.LogcatUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * allVideoName becomes the name of the first bucket, which collects every video kept from the
 * cursor.
 */
class VideoLoaderHelper(val allVideoName: String, listener: OnGetVideoListListener) {

    /**
     * Set only once the loader has been started, so later execute calls return at once; it stays
     * false if the listener was already gone.
     */
    private var started = false
    private var mReadCursorDisposable: Disposable? = null
    /**
     * Held weakly so this helper does not keep the listener, and through it the activity,
     * reachable; every use checks for null.
     */
    private val mListenerRef: WeakReference<OnGetVideoListListener> = WeakReference(listener)

    /**
     * Returns an empty list when the cursor is closed or has no rows. Otherwise index 0 is the
     * all-videos bucket, followed by one bucket per distinct folder in the order folders first
     * appear. Because the query sorts by date modified descending, every list is newest first.
     */
    private fun buildVideoBucketList(cur: Cursor): ArrayList<MediaBucket> {
        val list = ArrayList<MediaBucket>()
        if (cur.isClosed || !cur.moveToFirst()){
            return list
        }
        val allVideoBucket = MediaBucket()
        list.add(allVideoBucket)
        allVideoBucket.bucketName = allVideoName
        allVideoBucket.mediaList = ArrayList()

        // Column positions come from the callbacks' map; the fallbacks follow the projection
        // order, so _id is 0 and date_modified is 11.
        val idIdx = mVideoLoaderCallbacks.idxMap["_id"] ?: 0
        val bucketIdx = mVideoLoaderCallbacks.idxMap["bucket_id"] ?: 1
        val durationIdx = mVideoLoaderCallbacks.idxMap["duration"] ?: 2
        val dataIdx = mVideoLoaderCallbacks.idxMap["_data"] ?: 3
        val displayNameIdx = mVideoLoaderCallbacks.idxMap["_display_name"] ?: 4
        val titleIdx = mVideoLoaderCallbacks.idxMap["title"] ?: 5
        val sizeIdx = mVideoLoaderCallbacks.idxMap["_size"] ?: 6
        val bucketNameIdx = mVideoLoaderCallbacks.idxMap["bucket_display_name"] ?: 7
        val mimetypeIdx = mVideoLoaderCallbacks.idxMap["mime_type"] ?: 8
        val widthIdx = mVideoLoaderCallbacks.idxMap["width"] ?: 9
        val heightIdx = mVideoLoaderCallbacks.idxMap["height"] ?: 10
        val dateIdx = mVideoLoaderCallbacks.idxMap["date_modified"] ?: 11


        // A failure on one row is logged and only that row is lost; the loop also stops if the
        // loader closes the cursor while it is being read.
        do {
            try {
                val path = cur.getString(dataIdx)
                val title = cur.getString(titleIdx)
                val idx = cur.getString(displayNameIdx)
                // Skip entries whose path, title or display name is empty or blank
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(path.trim { it <= ' ' })
                        || TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim { it <= ' ' })
                        || TextUtils.isEmpty(idx) || TextUtils.isEmpty(idx.trim { it <= ' ' })){
                    LogcatUtils.i("", "出现了异常图片的地址：cur.getString(photoPathIndex)=$path")
                    // continue in a do-while jumps to the while condition, so a skipped row still
                    // advances the cursor.
                    continue
                }
                val id = cur.getString(idIdx)
                val bucketName = cur.getString(bucketNameIdx)
                val bucketId = cur.getString(bucketIdx)
                val duration = cur.getLong(durationIdx)
                val size = cur.getLong(sizeIdx)
                val mimetype = cur.getString(mimetypeIdx)
                val width = cur.getInt(widthIdx)
                val height = cur.getInt(heightIdx)
                val date = cur.getLong(dateIdx)
                val mediaItem = VideoUpItem()
                mediaItem.fileId = id
                mediaItem.filePath = path
                mediaItem.fileSize = size
                mediaItem.mimeType = mimetype
                mediaItem.duration = duration
                mediaItem.width = width
                mediaItem.height = height
                mediaItem.modifiedTime =  date
                // This bucket is built only to search the list: indexOf matches through
                // MediaBucket's equals, and on a miss the same object becomes the new bucket.
                val queryBucket = MediaBucket()
                queryBucket.bucketName = bucketName
                queryBucket.bucketId = bucketId
                val index = list.indexOf(queryBucket)
                if (index >= 0) {
                    list[index].mediaList.add(mediaItem)
                } else {
                    queryBucket.mediaList = ArrayList()
                    queryBucket.mediaList.add(mediaItem)
                    list.add(queryBucket)
                }
                // Every kept row is also added to the all-videos bucket, so each video appears in
                // two lists.
                allVideoBucket.mediaList.add(mediaItem)
            } catch (e: Exception) {
                LogcatUtils.logException(e)
            }
        } while (!cur.isClosed && cur.moveToNext())
        return list
    }

    fun execute(){
        if (started){
            return
        }else{
            val listener = mListenerRef.get()
            if(listener != null){
                LoaderManager.getInstance(listener.activity).initLoader(1, null, mVideoLoaderCallbacks)
                started = true
            }

            // map runs buildVideoBucketList on an io thread. throttleLatest passes the first
            // result at once, then at most one per two seconds, keeping the newest: results at 0
            // s, 0.5 s and 1.2 s give the 0 s one immediately and the 1.2 s one at 2 s, and the
            // 0.5 s one is dropped.
            mReadCursorDisposable = mReadCursorSubject
                    .observeOn(Schedulers.io())
                    .map {
                        buildVideoBucketList(it)
                    }
                    .throttleLatest(2000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({
                        val listener = mListenerRef.get()
                        // Results are dropped if the listener was collected or its activity is
                        // finishing.
                        if (listener != null && !listener.activity.isFinishing){
                            listener.onGetVideoList(it)
                        }
                    }, {
                        LogcatUtils.logException(it)
                    })
        }
    }

    private val mVideoLoaderCallbacks = VideoLoaderCallbacks()
    private val mReadCursorSubject = PublishSubject.create<Cursor>()

    /**
     * Stops further results from reaching the listener; the loader itself stays with the
     * activity's LoaderManager.
     */
    fun onDestroy() {
        if (mReadCursorDisposable != null) {
            mReadCursorDisposable!!.dispose()
        }
    }

    private inner class VideoLoaderCallbacks : LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Maps each projected column name to its position in VIDEO_PROJECTION; the init block
         * fills it in that order.
         */
        val idxMap: MutableMap<String, Int> = HashMap()
        private val VIDEO_PROJECTION = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE,MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.WIDTH,MediaStore.Video.Media.HEIGHT,MediaStore.Video.Media.DATE_MODIFIED)

        /**
         * The insertion order here must match VIDEO_PROJECTION, because cursor columns follow the
         * projection order.
         */
        init {
            var index = 0
            idxMap[MediaStore.Video.Media._ID] = index++
            idxMap[MediaStore.Video.Media.BUCKET_ID] = index++
            idxMap[MediaStore.Video.Media.DURATION] = index++
            idxMap[MediaStore.Video.Media.DATA] = index++
            idxMap[MediaStore.Video.Media.DISPLAY_NAME] = index++
            idxMap[MediaStore.Video.Media.TITLE] = index++
            idxMap[MediaStore.Video.Media.SIZE] = index++
            idxMap[MediaStore.Video.Media.BUCKET_DISPLAY_NAME] = index++
            idxMap[MediaStore.Video.Media.MIME_TYPE] = index++
            idxMap[MediaStore.Video.Media.WIDTH] = index++
            idxMap[MediaStore.Video.Media.HEIGHT] = index++
            idxMap[MediaStore.Video.Media.DATE_MODIFIED] = index++
        }

        /**
         * Queries external videos larger than zero bytes, newest modified first. The loader uses
         * the application context rather than the activity.
         */
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {

            return CursorLoader(EvviDexApplication.instance(),
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    VIDEO_PROJECTION,
                    "_size > ?",
                    arrayOf("0"),
                    MediaStore.Video.Media.DATE_MODIFIED+" desc")

        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            // Only open cursors are forwarded, and none once the listener has been collected.
            if (data != null && !data.isClosed && mListenerRef.get() != null) {
                mReadCursorSubject.onNext(data)
            }
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {

        }

    }
}
