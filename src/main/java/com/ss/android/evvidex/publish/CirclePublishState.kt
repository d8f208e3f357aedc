/*
 * Caches the latest photo-upload progress event or blog-creation event that EventBus delivers on
 * the main thread, and hands it to at most one registered listener. The lazily built singleton
 * registers itself with the default EventBus on first access, so events sent before then are not
 * cached. Each kind of incoming event clears the other kind, and registering a listener replays
 * whatever is still cached.
 */
package com.ss.android.evvidex.publish

import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic

class CirclePublishState private constructor() {
    /**
     * Only one listener is held, so registering a second one replaces the first.
     */
    private var listener: CirclePublishProgressListener? = null
    private var progressEvent: PhotoUpLoadProgressEvent? = null
    private var doneEvent: CreatePicBlogEvent? = null

    interface CirclePublishProgressListener {
        fun onPublishProgress(event: PhotoUpLoadProgressEvent?)
        fun onPublishDone(event: CreatePicBlogEvent?)
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        progressEvent = event
        // Drops any pending done result so that a newer upload's progress is never followed by an
        // older completion.
        doneEvent = null
        if (listener != null) {
            notifyListener()
        }
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        progressEvent = null
        doneEvent = event
        if (listener != null) {
            notifyListener()
        }
    }

    /**
     * Replays immediately, so a screen opened mid-upload gets the last progress event or an unread
     * done event; with nothing cached, no callback fires.
     */
    fun registerListener(listener: CirclePublishProgressListener) {
        this.listener = listener
        notifyListener()
    }

    fun unregisterListener(listener: CirclePublishProgressListener) {
        // Identity check so a screen unregistering late cannot detach a newer listener that
        // replaced it.
        if (this.listener === listener) {
            this.listener = null
        }
    }

    /**
     * Makes at most one callback per call. A progress event in any other state stays cached for
     * the next listener, while a terminal progress event or a done event is delivered once and
     * then cleared.
     */
    private fun notifyListener() {
        // 上传进度优先级高于onDone事件
        if (progressEvent != null) {
            listener?.onPublishProgress(progressEvent)
            // -1: failed, 2: finished
            if (progressEvent!!.state == -1 || progressEvent!!.state == 2) {
                progressEvent = null
            }
        } else if (doneEvent != null) {
            listener?.onPublishDone(doneEvent)
            doneEvent = null
        }
    }

    companion object {
        @JvmStatic
        val instance: CirclePublishState by lazy {
            CirclePublishState().also {
                EventBus.getDefault().register(it)
            }
        }
    }
}
