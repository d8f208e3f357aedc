/*
 * Logs which watched objects have been garbage collected, using a lazily created singleton. It
 * holds a reference queue, a set of identity hash codes and a map from identity hash code to
 * reference. Each call to logCollectedObj, made from TrackTimerTask, sweeps the map and drops
 * cleared references while listing live ones. It then drains the queue in waits of up to 500 ms
 * until one wait returns nothing.
 */
package com.ss.android.evvidex.application

import android.graphics.Bitmap
import com.ss.android.evvidex.common.util.LogcatUtils
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.util.Collections
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class MemoryObjectGCObserver() {
    private var mTimer : Timer? = null
    private val mTag = "GGCOb"
    private val mRefQueue : ReferenceQueue<Any> by lazy { ReferenceQueue<Any>() }
    /**
     * Backed by a ConcurrentHashMap, so the timer thread can remove entries while other threads
     * use the set.
     */
    private val mRefHashSet: MutableSet<Int> by lazy { Collections.newSetFromMap(ConcurrentHashMap<Int, Boolean>()) }
    /**
     * Entries whose referent has been cleared are removed by logCollectedObj; live entries are
     * listed on every sweep.
     */
    private val mRefDebugMap : ConcurrentHashMap<Int, Reference<Any>> by lazy { ConcurrentHashMap<Int, Reference<Any>>() }

    companion object {
        val instance : MemoryObjectGCObserver by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemoryObjectGCObserver()
        }
    }

    fun track(ob : Any?, logDesc: String? = "") {
    }
    private var mTimerTask : TimerTask? = null

    internal fun logCollectedObj() {
        // Each pass sweeps the map and then blocks on the queue, and the loop ends only when a 500
        // ms wait times out, so references that keep arriving keep the loop running.
        while (true) {
            val idHashCodeList = LinkedList<Int>()
            val inMemoryRefMapList = LinkedList<Pair<Int, Reference<Any>>>()

            // Cleared keys are gathered first and removed after the loop; ConcurrentHashMap
            // iteration is weakly consistent, so entries added meanwhile may or may not be seen.
            for (entry in mRefDebugMap.entries) {
                val idHashCode = entry.key
                val theRef = entry.value
                val theObj = theRef.get()

                if (theObj == null) {
                    LogcatUtils.d("$mTag $idHashCode is recycled watched by mRefDebugMap")
                    idHashCodeList.add(idHashCode)
                } else {
                    inMemoryRefMapList.add(Pair(idHashCode, theRef))
                }
            }
            for (theObj in idHashCodeList) {
                mRefDebugMap.remove(theObj)
            }
            if (inMemoryRefMapList.isNotEmpty()) {
                LogcatUtils.d("$mTag ----------  still in memory ------------")
                for (theRef in inMemoryRefMapList) {
                    LogcatUtils.d("$mTag ${theRef.first}")
                    // The referent is read again here and may have been collected since the first
                    // get, hence the null-safe call.
                    theRef.second.get()?.let {
                        if (it is Bitmap) {
                            LogcatUtils.d("$mTag bitmap is recycled ${it.isRecycled}")
                        }
                    }
                }
                LogcatUtils.d("$mTag ----------------------------------------")
            }

            // wait up to 500 ms for the next collected reference
            val theRef = mRefQueue.remove(500)
            if (theRef == null) {
                break
            } else {
                // The hash is taken of the dequeued Reference object itself, not of its collected
                // referent.
                val idHashCode = System.identityHashCode(theRef)
                LogcatUtils.d("$mTag $idHashCode recycled")
                mRefHashSet.remove(idHashCode)
            }
        }
    }

}
