/*
 * Counts how many seconds each registered string key has been active, using one shared one-second
 * Timer. addKey records the current tick count as the key's start and starts the timer if none
 * runs. removeKey drops the key and cancels the timer once no keys remain, which resets the count
 * to 0. Each tick raises the count on the timer thread and posts to the main handler, where
 * listeners get every key with its elapsed ticks.
 */
package com.ss.android.evvidex.common.util

import androidx.annotation.MainThread
import com.ss.android.evvidex.application.EvviDexMethod
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

object TCTimeCounter {
    private var mTimer: Timer? = null

    private var mTimerTask: TimerTask? = null

    /**
     * Written on the Timer thread and read from the main thread and other callers, so it is
     * volatile.
     */
    @Volatile
    private var mUITimeCount: Long = -1

    private var mTimeCount: Long = 0

    private val mTimerKeys: ConcurrentHashMap<String, TimerInfo> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ConcurrentHashMap<String, TimerInfo>()
    }

    private val mListeners: ArrayList<TCTimeListener> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ArrayList<TCTimeListener>()
    }

    fun addKey(key: String) {
        LogcatUtils.e("PPhoto in timer register with time count $mUITimeCount")
        // Adding an existing key replaces its entry, so its elapsed count starts again from the
        // current tick.
        if (mTimerKeys[key] != null) {
            mTimerKeys.remove(key)
        }
        mTimerKeys[key] = TimerInfo(key, mUITimeCount)
        startTimer()
    }

    fun removeKey(key: String) {
        LogcatUtils.e("PPhoto in timer unregister with time count $mUITimeCount")
        mTimerKeys.remove(key)
        if (mTimerKeys.isEmpty()) {
            releaseTimer()
        }
    }

    @MainThread
    fun registerListener(listener: TCTimeListener) {
        // Removing before adding keeps each listener in the list at most once and moves it to the
        // end.
        mListeners.remove(listener)
        mListeners.add(listener)
    }

    @MainThread
    fun unregisterListener(listener: TCTimeListener) {
        mListeners.remove(listener)
    }

    private fun startTimer() {
        if (mTimer == null) {
            mTimer = Timer()
            mTimeCount = 0L
            mUITimeCount = 0L
            if (mTimerTask != null) {
                try {
                    mTimerTask?.cancel()
                    mTimerTask = null
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            mTimerTask = object : TimerTask() {
                override fun run() {
                    mTimeCount++
                    mUITimeCount = mTimeCount
                    EvviDexMethod.getMainHandler().post {
                        notifyOnUiThread()
                    }
                }
            }
            if (mTimer == null) {
                mTimer = Timer()
            }
            // The first tick runs at once and then one runs every 1000 ms, so after about 2.5 s
            // three ticks have run and the count is 3.
            mTimer!!.scheduleAtFixedRate(mTimerTask, 0, 1000)
        }
    }

    private fun releaseTimer() {
        mTimeCount = 0L
        mUITimeCount = 0L
        try {
            mTimerTask?.cancel()
            mTimerTask = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            mTimer?.cancel()
            // Clearing the field lets the next startTimer build a fresh Timer.
            mTimer = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun notifyOnUiThread() {
        if (mListeners.isNotEmpty()) {
            val info = mutableListOf<Pair<String, Long>>()
            for (key in mTimerKeys) {
                val value = key.value
                // A key added at count 5 reports 12 - 5 = 7 when the count is 12.
                info.add(Pair(value.key, mUITimeCount - value.registerTime))
            }
            // Iterating a copy lets a listener register or unregister during onTick without
            // breaking the loop.
            for (listener in ArrayList(mListeners)) {
                listener.onTick(info)
            }
        }
    }

    fun queryKeySeconds(keys: List<String>): List<Pair<String, Long>> {
        val info = mutableListOf<Pair<String, Long>>()
        for (key in keys) {
            // -1 stands for a key that is not registered.
            var seconds = -1L
            if (mTimerKeys.containsKey(key)) {
                val timeInfo = mTimerKeys[key]
                if (timeInfo != null) {
                    seconds = mUITimeCount - timeInfo.registerTime
                }
            }
            info.add(Pair(key, seconds))
        }
        return info
    }

    private data class TimerInfo(val key: String, var registerTime: Long)
    interface TCTimeListener {
        fun onTick(pairs: List<Pair<String, Long>>)
    }
}
