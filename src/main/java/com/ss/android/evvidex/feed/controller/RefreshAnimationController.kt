/*
 * Tracks the refresh-animation state for a parent view through the IRefreshHandler methods and
 * requests redraws of the parent. startRefreshAnimation and stopRefreshAnimation toggle the
 * running flag and record timestamps. A stop leaves a finish time that keeps isRunning true until
 * the next draw clears it. updatePercentage switches to pull-progress mode and schedules a redraw
 * on the next animation frame.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Canvas
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.view.ViewCompat

class RefreshAnimationController(parent: View, header: View) : IRefreshHandler {
    private var mParent: View = parent
    private var mHeader: View = header
    /**
     * Guards start and stop so that a repeated call does not reset the timestamps or notify the
     * listener again.
     */
    private var mRunning = false

    private var mStartTime: Long = 0
    private var mPercentage = 0.0f
    private var mFinishTime: Long = 0
    private var mBottom = 0

    interface AnimListener {
        fun onStart()
        fun onStop()
    }

    private var mAnimListener: AnimListener? = null

    fun setAnimListener(animListener: AnimListener) {
        mAnimListener = animListener
    }

    override fun setBounds(bottom: Int) {
        mBottom = bottom
    }

    /**
     * Clearing the finish time here ends the "still running" period that began at stop.
     */
    override fun draw(canvas: Canvas) {
        mFinishTime = 0
    }

    /**
     * The percentage is reset to 0, and the listener is told before the parent is invalidated.
     */
    override fun startRefreshAnimation() {
        if (!mRunning) {
            mPercentage = 0f
            mStartTime = AnimationUtils.currentAnimationTimeMillis()
            mRunning = true
            if (mAnimListener != null) mAnimListener?.onStart()
            mParent.postInvalidate()
        }
    }

    /**
     * The listener gets no onStop call here.
     */
    override fun stopRefreshAnimation() {
        if (mRunning) {
            mPercentage = 0f
            mFinishTime = AnimationUtils.currentAnimationTimeMillis()
            mRunning = false
            mParent.postInvalidate()
        }
    }

    override fun isRunning(): Boolean {
        // A recorded finish time also counts as running until the next draw clears it; start and
        // stop set the timing fields.
        return mRunning || mFinishTime > 0
    }

    /**
     * Setting the start time to 0 marks the value as driven by the caller rather than by the
     * clock. postInvalidateOnAnimation redraws the parent on the next frame.
     */
    override fun updatePercentage(percentage: Float) {
        mPercentage = percentage
        mStartTime = 0L
        ViewCompat.postInvalidateOnAnimation(mParent)
    }
}
