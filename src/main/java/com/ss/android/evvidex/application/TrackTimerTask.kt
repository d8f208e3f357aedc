/*
 * Timer task that, on each run, performs one logCollectedObj sweep on the given observer.
 */
package com.ss.android.evvidex.application

import java.util.TimerTask

internal class TrackTimerTask(private val observer : MemoryObjectGCObserver) : TimerTask() {
    override fun run() {
        observer.logCollectedObj()
    }
}
