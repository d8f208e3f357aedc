package com.ss.android.evvidex.common.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet

import com.ss.android.evvidex.paidCourse.model.TitleBarModel

import platform.util.action.Action0

/**
 * A title bar whose right side counts down, second by second, to the model's expiry time; when it
 * reaches zero the completed action runs once.
 */
class CountDownTitleBarView : TitleBarView {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mCountDownCompletedAction: Action0? = null
    private var mExpiredAtMillis = 0L

    private val mTick = object : Runnable {
        override fun run() {
            val remaining = mExpiredAtMillis - System.currentTimeMillis()
            showRemaining(remaining)
            if (remaining > 0) {
                mHandler.postDelayed(this, 1000L)
            } else {
                mCountDownCompletedAction?.action()
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle)

    fun setCountDownCompletedAction(action: Action0?) {
        mCountDownCompletedAction = action
    }

    override fun updateRightView(model: TitleBarModel) {
        super.updateRightView(model)
        mHandler.removeCallbacks(mTick)
        mExpiredAtMillis = model.expiredAtInSecond * 1000L
        if (mExpiredAtMillis > 0) {
            rightView.visibility = VISIBLE
            mTick.run()
        }
    }

    private fun showRemaining(remainingMillis: Long) {
        val seconds = Math.max(0L, remainingMillis / 1000L)
        val time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        val prefix = model?.rightText ?: ""
        rightView.text = if (prefix.isEmpty()) time else "$prefix $time"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mExpiredAtMillis > System.currentTimeMillis()) {
            mHandler.removeCallbacks(mTick)
            mTick.run()
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacks(mTick)
        super.onDetachedFromWindow()
    }
}
