/*
 * Turns touches on one view into single-tap and long-press callbacks, and fires the long press
 * only if the view itself stayed put on screen. The view's screen position, not the finger's, is
 * sampled in onDown and again in onLongPress, so a view that is scrolled or moved in between
 * reports no long click.
 */
package com.ss.android.evvidex.common.helper

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.ss.android.evvidex.common.util.LogcatUtils
import platform.android.util.UiUtils
import rx.functions.Action1
import kotlin.math.abs

class FilterDistanceLongClickHelper constructor(val mContext: Context, val mView: View) {

    private lateinit var gestureDetector: GestureDetector
    var longClickListener: View.OnLongClickListener? = null
    var singleClickAction: Action1<Void>? = null

    init {
        // Every touch event goes to the detector, which is assigned below in the same init block.
        mView.setOnTouchListener { v, event ->
            return@setOnTouchListener gestureDetector.onTouchEvent(event)
        }

        gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {

            private var mDownPosX: Int = 0
            private var mDownPosY: Int = 0
            private var mLongPressPosX: Int = 0
            private var mLongPressPosY: Int = 0
            // Allowed movement of 2 dp in pixels: at density 3 this is 6 px, so a shift of 6 px or
            // more on either axis cancels the long click.
            private val threadHold = UiUtils.dip2Px(mContext, 2.0f)
            private val mLocationArray = IntArray(2)

            override fun onDown(e: MotionEvent?): Boolean {
                mView.getLocationOnScreen(mLocationArray)
                mDownPosX = mLocationArray[0]
                mDownPosY = mLocationArray[1]
                LogcatUtils.v("onDown posX:$mDownPosX posY:$mDownPosY")
                return super.onDown(e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                LogcatUtils.v("onSingleTapConfirmed")
                if (singleClickAction != null) {
                    // The action takes Void, so it is invoked with null, and the tap counts as
                    // consumed only when an action is set.
                    singleClickAction?.call(null)
                    return true
                }
                return super.onSingleTapConfirmed(e)
            }

            override fun onLongPress(e: MotionEvent?) {
                mView.getLocationOnScreen(mLocationArray)
                mLongPressPosX = mLocationArray[0]
                mLongPressPosY = mLocationArray[1]

                val dx = abs(mLongPressPosX - mDownPosX)
                val dy = abs(mLongPressPosY - mDownPosY)
                LogcatUtils.v("onLongPress dx:$dx dy:$dy")

                if (dx < threadHold && dy < threadHold) {
                    longClickListener?.onLongClick(mView)
                }
            }
        })
    }
}
