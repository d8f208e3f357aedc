/*
 * Fetches live entries over HTTP and fans each successful response out to the rest of the app.
 * request() passes the one shared LiveResponseHandler to LiveHttpAgent, and all state changes
 * happen in that handler's success callback. There it stores latestResponse, swaps the previous
 * popup for the new one and notifies every registered listener, in that order. HomeLiveTimerTask
 * calls request() each time it runs. The single instance is reached through the lazily built
 * companion property.
 */
package com.ss.android.evvidex.main.live

import android.app.Activity
import com.ss.android.evvidex.common.app.TCProcessLifecycle
import com.ss.android.evvidex.main.live.message.TCPopupMessage
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager
import java.util.Timer
import java.util.TimerTask
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

class HomeLiveManager private constructor() : TCProcessLifecycle {

    private var mTimer: Timer? = null
    private var mTimerTask: TimerTask? = null

    private val mLiveResponseHandler by lazy { LiveResponseHandler() }

    private var mLastMessage: TCPopupMessage? = null

    private val mResponseListeners = mutableListOf<LiveResponseListener>()

    var latestResponse : LiveEntryResponse? = null

    fun request() { LiveHttpAgent.loadLiveEntries(mLiveResponseHandler) }

    fun registerResponseListener(listener: LiveResponseListener) {
        // Duplicate registrations are ignored, so each listener gets exactly one onResponse per
        // response.
        if (mResponseListeners.contains(listener).not()) {
            mResponseListeners.add(listener)
        }
    }

    fun unregisterResponseListener(listener: LiveResponseListener) {
        mResponseListeners.remove(listener)
    }

    /**
     * The interval is 60 * 1000 = 60000 milliseconds, one minute.
     */
    private val mInterval: Long = 60 * 1000

    inner class HomeLiveTimerTask : TimerTask() {
        override fun run() {
            request()
        }
    }

    inner class LiveResponseHandler : JsonResponseHandler<LiveEntryResponse>() {
        override fun success(data: LiveEntryResponse) {

            latestResponse = data

            // When toPopupMessage returns null (no teacher or a blank liveUrl), the old popup
            // stays up and mLastMessage is unchanged. Listeners are still notified below.
            data.toPopupMessage()?.let { message ->
                // replace the previously shown popup with the new one
                mLastMessage.let { msg ->
                    if(msg != null) TCPopupMessageManager.removeMessage(msg)
                }
                TCPopupMessageManager.sendMessage(message)
                mLastMessage = message
            }
            mResponseListeners.forEach { listener ->
                listener.onResponse(data)
            }

        }

        override fun failed(r: FailedResult) {
            // The failure is marked as handled before it is passed to the base handler.
            r.setIsHandled(true)
            super.failed(r)
        }
    }

    companion object {
        /**
         * SYNCHRONIZED ensures that concurrent first access still constructs only one manager.
         */
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HomeLiveManager() }
    }

    override fun onApplicationStarted(activity: Activity?) {
    }

    override fun onApplicationPaused() {

    }

    override fun onApplicationStopped() {
    }

    override fun onApplicationResumed(activity: Activity?) {

    }

    interface LiveResponseListener {
        fun onResponse(response: LiveEntryResponse)
    }

}
