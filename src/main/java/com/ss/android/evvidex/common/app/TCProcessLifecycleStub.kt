package com.ss.android.evvidex.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Turns the activities' lifecycle into the app's: started when the first activity starts, resumed
 * when the app comes to the front, paused and stopped when it leaves it. A pause is reported only
 * after no activity has been resumed for PAUSE_DELAY_MS, so going from one screen to the next is
 * no pause.
 */
class TCProcessLifecycleStub : Application.ActivityLifecycleCallbacks {
    private val mListeners = CopyOnWriteArrayList<TCProcessLifecycle>()
    private val mHandler = Handler(Looper.getMainLooper())
    private var mStartedCount = 0
    private var mResumedCount = 0
    private var mPauseSent = true
    private var mStopSent = true

    private val mDelayedPause = Runnable {
        dispatchPauseIfNeeded()
        dispatchStopIfNeeded()
    }

    fun addProcessLifecycle(lifecycle: TCProcessLifecycle) {
        mListeners.add(lifecycle)
    }

    override fun onActivityStarted(activity: Activity) {
        mStartedCount++
        if (mStartedCount == 1 && mStopSent) {
            mStopSent = false
            mListeners.forEach { it.onApplicationStarted(activity) }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        mResumedCount++
        if (mResumedCount == 1) {
            if (mPauseSent) {
                mPauseSent = false
                mListeners.forEach { it.onApplicationResumed(activity) }
            } else {
                mHandler.removeCallbacks(mDelayedPause)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        mResumedCount--
        if (mResumedCount == 0) {
            mHandler.postDelayed(mDelayedPause, PAUSE_DELAY_MS)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        mStartedCount--
        dispatchStopIfNeeded()
    }

    private fun dispatchPauseIfNeeded() {
        if (mResumedCount == 0) {
            mPauseSent = true
            mListeners.forEach { it.onApplicationPaused() }
        }
    }

    private fun dispatchStopIfNeeded() {
        if (mStartedCount == 0 && mPauseSent) {
            mStopSent = true
            mListeners.forEach { it.onApplicationStopped() }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val PAUSE_DELAY_MS = 700L
    }
}
