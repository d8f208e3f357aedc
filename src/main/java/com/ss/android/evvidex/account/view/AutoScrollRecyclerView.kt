/*
 * Scrolls a RecyclerView on its own by re-posting one Runnable that moves the list by offset
 * pixels on both axes every timeInterval milliseconds. The isScrolling flag is shared by the start
 * and stop calls and the task. The task checks it before each step, so clearing it ends the chain.
 * Touch handling pauses scrolling when the user presses or drags and restarts it when the gesture
 * ends.
 */
package com.ss.android.evvidex.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

class AutoScrollRecyclerView : RecyclerView {
    private var isScrolling = false
    var timeInterval = 10L
    var offset = 1
    private var autoScrollTask = AutoScrollTask(this)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    fun startAutoScroll() {
        if (isScrolling) {
            // Stopping first removes any pending task, so a repeated start leaves one task chain
            // queued instead of two that would double the speed.
            stopAutoScroll()
        }
        isScrolling = true
        postDelayed(autoScrollTask, timeInterval)
    }

    fun stopAutoScroll() {
        isScrolling = false
        removeCallbacks(autoScrollTask)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        val action = e?.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE){
            if (isScrolling){
                stopAutoScroll()
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE){
            startAutoScroll()
        }
        return super.onTouchEvent(e)
    }

    class AutoScrollTask(recyclerView: AutoScrollRecyclerView) : Runnable {
        /**
         * The posted task reaches the view only through a weak reference, so a queued task alone
         * does not keep the view alive.
         */
        private val reference by lazy { WeakReference(recyclerView) }
        override fun run() {
            val recyclerView = reference.get()
            if (recyclerView != null && recyclerView.isScrolling) {
                recyclerView.scrollBy(recyclerView.offset, recyclerView.offset)
                // Re-posting after each step keeps the chain going; with the defaults the list
                // moves 1 pixel per axis roughly every 10 ms.
                recyclerView.postDelayed(recyclerView.autoScrollTask, recyclerView.timeInterval)
            }
        }
    }
}
