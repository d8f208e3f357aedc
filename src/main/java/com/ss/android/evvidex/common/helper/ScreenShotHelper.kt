/*
 * Detects likely screenshots by observing the internal and external image stores of the media
 * provider and, on each change, asynchronously querying the newest image's path and capture time.
 * A MediaContentObserver notification reaches handleContentChange, which creates a QueryHandler on
 * first use and starts a one-row query. onQueryComplete filters that row by repeated path, time
 * window and path keywords before calling the listener. Set the listener before the first change
 * arrives, because the handler keeps the listener it was created with.
 */
package com.ss.android.evvidex.common.helper

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils

import androidx.annotation.MainThread

import com.ss.android.evvidex.util.WeakHandler

class ScreenShotHelper(private var mContext: Context) : WeakHandler.IHandler {
    private val mHandler: WeakHandler

    /**
     * Wall-clock time when listening began; images taken earlier are rejected. It is reset to zero
     * on stop.
     */
    private var mStartListenTime: Long = 0

    private var mExternalObserver: MediaContentObserver? = null
    private var mInternalObserver: MediaContentObserver? = null

    private var mQueryHandler: QueryHandler? = null

    /**
     * Fragments matched against the lowercased image path; any single match classifies the image
     * as a screenshot.
     */
    private val KEYWORDS = arrayOf(
        "screenshot", "screen_shot", "screen-shot", "screen shot",
        "screencapture", "screen_capture", "screen-capture", "screen capture",
        "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    )

    private var mScreenShotListener: ScreenShotListener? = null

    init {
        mHandler = WeakHandler(this)
    }

    override fun handleMsg(msg: Message?) {
    }

    internal inner class MediaContentObserver(var picUri: Uri, handler: Handler) :
        ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handleContentChange(picUri)
        }
    }

    internal inner class QueryHandler(contentResolver: ContentResolver, private var listener: ScreenShotListener?) :
        AsyncQueryHandler(contentResolver) {
        // 防止重复回调
        private var lastPicPath = ""

        override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
            super.onQueryComplete(token, cookie, cursor)
            // use closes the cursor when the block ends, including on the early return for an
            // empty result.
            cursor?.use { cursor ->
                if (!cursor.moveToFirst()) {
                    return
                }
                val dataIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                val dateTakenIndex: Int = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                val picPath = cursor.getString(dataIndex)
                if (checkPicData(picPath, cursor.getLong(dateTakenIndex))) {
                    listener?.onScreenShot(picPath)
                }
            }
        }

        private fun checkPicData(data: String, dateTaken: Long): Boolean {
            // The path is stored before the time check, so a path rejected for timing is also
            // rejected if it is reported again.
            if (TextUtils.equals(data, lastPicPath)) {
                return false
            } else {
                lastPicPath = data
            }
            // 时间不对不算截屏
            if (dateTaken < mStartListenTime || System.currentTimeMillis() - dateTaken > 20 * 1000L) {
                return false
            }
            val lowerCasePath = data.toLowerCase()
            for (keyword in KEYWORDS) {
                if (lowerCasePath.contains(keyword)) {
                    return true
                }
            }
            return false
        }
    }

    fun startScreenShotListen() {
        // A repeated start while observers exist returns early, keeping the first start time and
        // avoiding duplicate registrations.
        if (mInternalObserver != null || mExternalObserver != null) {
            return
        }
        mStartListenTime = System.currentTimeMillis()
        mInternalObserver = MediaContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, mHandler
        )
        mExternalObserver = MediaContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mHandler
        )
        // Passed as notifyForDescendants, so changes to URIs beneath each image store are
        // delivered only when SDK_INT is above P.
        val is4_9 = Build.VERSION.SDK_INT > Build.VERSION_CODES.P

        if (mInternalObserver == null || mExternalObserver == null) {
            return
        }
        mContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, is4_9, mInternalObserver!!
        )
        mContext.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, is4_9, mExternalObserver!!
        )
    }

    fun stopScreenShotListen() {
        mStartListenTime = 0
        // Each observer is unregistered in its own try block, and the finally clears the field, so
        // a failure on one still lets the other be unregistered and lets a later start run.
        try {
            if (mInternalObserver != null) {
                mContext.contentResolver.unregisterContentObserver(mInternalObserver!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mInternalObserver = null
        }
        try {
            if (mExternalObserver != null) {
                mContext.contentResolver.unregisterContentObserver(mExternalObserver!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mExternalObserver = null
        }
        // Dropping the handler means the next change after a restart builds a new one, with the
        // current listener and an empty last path.
        mQueryHandler?.removeCallbacksAndMessages(0)
        mQueryHandler = null

        // The listener has to be set again before listening resumes.
        mScreenShotListener = null
    }

    @MainThread
    fun handleContentChange(contentUri: Uri) {
        if (mQueryHandler == null) {
            mQueryHandler = QueryHandler(mContext.contentResolver, mScreenShotListener)
        }
        // Sorting by DATE_ADDED descending with limit 1 fetches only the most recently added
        // image; onQueryComplete ignores the token and cookie.
        mQueryHandler?.startQuery(
            0, null, contentUri,
            arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN),
            null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1"
        )
    }

    fun setScreenShotListener(listener: ScreenShotListener) {
        mScreenShotListener = listener
    }

    interface ScreenShotListener {
        fun onScreenShot(picPath: String)
    }
}
