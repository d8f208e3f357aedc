/*
 * A horizontal dial for rotation: dragging shifts a centre line and its evenly spaced guide lines
 * sideways, and a double tap snaps back to the middle. Touch events go through a GestureDetector
 * whose listener feeds changeScrollDistance. That method clamps the shared offset mScrollDistance
 * to half the view width, vibrates on reaching or crossing the centre, redraws and reports a
 * percentage progress. setProgress goes the other way, turning a percentage into the offset.
 * initialView must run before any drawing or touch, since it creates the paint and the detector.
 */
package com.ss.android.evvidex.publish.adjust.panel.rotate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import platform.android.util.UiUtils

/**
 * 裁剪、编辑旋转的View
 * crop, edit rotate view
 */
class FilterRotateScrollView : View {

    //Stroke line width
    private val mLineWidth: Float by lazy { UiUtils.dip2Px(context, 1.toFloat()) }

    // Center line color of crop editing panel
    private val mFloatColor = 0xff979797.toInt()

    // Auxiliary Color of Clipping Editing Panel Background
    private val mLineColor = 0xffd0d0d0.toInt()

    //Cell count
    private val mCellCount = 6

    //Current offset
    private var mScrollDistance = 0F

    /**
     * Both are created in initialView, which every constructor calls, so they are set before
     * onDraw or onTouchEvent can run.
     */
    lateinit private var mGestureDetector: GestureDetector
    lateinit private var mPaint: Paint
    internal var mVibrator: Vibrator? = null

    /**
     * Vibrates for 100 ms and is run through AsyncTask.execute, so the call happens off the thread
     * handling the touch.
     */
    private val mVibrateRunnable = Runnable {
        mVibrator?.vibrate(100)
    }

    /**
     * Receives progress from -100 to 100 after each drag or double tap, and from setProgress only
     * when needCallback is true.
     */
    var onProgressChanged: ((Int) -> Unit)? = null

    //  region initialView
    constructor(context: Context) : super(context) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialView()
    }

    private fun initialView() {
        mPaint = Paint()
        mPaint.strokeWidth = mLineWidth
        mGestureDetector = GestureDetector(context, FilterRotateGestureListener())
        mVibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    //  endregion

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        with(canvas) {
            if (this == null)
                return

            mPaint.color = mLineColor
            mPaint.alpha = 127

            // Draw Centerline
            val cellWidth: Float
            val width = measuredWidth.toFloat()
            val height = measuredHeight.toFloat()
            val centerX = width / 2f
            val centerY = height / 2f
            mPaint.color = mFloatColor
            mPaint.alpha = 255
            // The centre line moves against the offset, so a positive offset shifts it left.
            var lineX = centerX - mScrollDistance
            // Six cells and their six stroke widths fill the view width; e.g. width 600 and stroke
            // 3 give (600 - 18) / 6 = 97.
            cellWidth = (width - mLineWidth * mCellCount) / mCellCount
            drawLine(lineX, 0F, lineX, height, mPaint)

            // Draw Other Lines Auxiliarily
            mPaint.color = mLineColor
            mPaint.alpha = 127
            var l = lineX
            // Steps outward from the centre line in each direction; each loop draws one line past
            // the edge before it stops.
            while (l >= 0) {
                l -= cellWidth
                drawLine(l, 0F, l, height, mPaint)
            }
            l = lineX
            while (l <= width) {
                l += cellWidth
                drawLine(l, 0F, l, height, mPaint)
            }

            // Draw Horizontal Line
            val leftPoint = centerX - cellWidth * mCellCount / 2f + mLineWidth
            val rightPoint = centerX + cellWidth * mCellCount / 2f - mLineWidth
            // The horizontal line spans six cells around the view centre, inset by one stroke
            // width and rounded inward to whole pixels; with centre 300 and cell 97 it runs from
            // 12 to 588.
            val startPointX = Math.ceil(leftPoint.toDouble()).toFloat()
            val endPointX = Math.floor(rightPoint.toDouble()).toFloat()
            drawLine(startPointX, centerY, endPointX, centerY, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return mGestureDetector.onTouchEvent(event)
    }

    //  region progress

    fun setProgress(progress: Int, needCallback: Boolean = false) {
        this.mScrollDistance = fromProgress(progress)
        postInvalidate()
        if (needCallback) {
            onProgressChanged?.invoke(progress)
        }
    }

    /**
     * progress to mScrollDistance
     */
    private fun fromProgress(progress: Int): Float {
        // Maps a percentage to an offset of up to half the width; width 600 and progress 50 give
        // 0.5 * 300 = 150. Values outside -100..100 are not clamped here.
        return (progress / 100f) * (measuredWidth / 2)
    }

    /**
     * mScrollDistance to progress
     */
    private fun toProgress(): Int {
        // Inverse of fromProgress; toInt truncates toward zero, so offset 149.9 at width 600 gives
        // 49.
        return ((mScrollDistance / (measuredWidth / 2)) * 100f).toInt()
    }

    //  endregion

    /**
     * @param reset Reset or Not
     */
    private fun changeScrollDistance(distanceX: Float, reset: Boolean) {
        val lastDistance = mScrollDistance

        if (reset) {
            mScrollDistance = 0F
        } else {
            mScrollDistance += distanceX
        }

        // Clamps the offset to plus or minus half the width, which keeps the reported progress
        // within -100..100.
        if (mScrollDistance >= measuredWidth / 2) {
            mScrollDistance = measuredWidth.toFloat() / 2
        }
        if (mScrollDistance <= -measuredWidth / 2) {
            mScrollDistance = -measuredWidth.toFloat() / 2
        }

        // The product is zero or negative when the offset changes sign or either value is zero;
        // e.g. -5 then 3 gives -15, so passing or resting on the centre triggers a vibration.
        if (lastDistance * mScrollDistance <= 0) {
            AsyncTask.execute(mVibrateRunnable)
        }

        postInvalidate()

        onProgressChanged?.invoke(toProgress())
    }

    inner class FilterRotateGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true claims the gesture, so later move events reach onScroll.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        /**
         * distanceX is the previous x minus the current x, so dragging left increases the offset
         * and the centre line follows the finger.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            changeScrollDistance(distanceX, false)
            return true
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            changeScrollDistance(0F, true)
            return true
        }
    }
}
