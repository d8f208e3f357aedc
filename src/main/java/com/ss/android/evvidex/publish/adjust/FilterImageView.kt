/*
 * Shows a bitmap fitted inside the view with its aspect ratio kept, and lets the user zoom it
 * between 1x and 3x and pan it. Every touch goes to a pinch detector and to a gesture detector;
 * both end in doCenterScale and doScroll, which clamp scrollX/scrollY so the scaled content never
 * leaves the view. onMeasure stores the unscaled fitted size, and onDraw multiplies it by scale
 * and centres it, while the scroll offset moves the visible window. A fling runs on an
 * OverScroller that computeScroll polls. A long press is reported when it starts and when it is
 * released, but not while a pinch is under way.
 */
package com.ss.android.evvidex.publish.adjust

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.OverScroller

/**
 * 滤镜调整的图片View
 */
class FilterImageView : View {

    private var mDrawable: BitmapDrawable? = null
    /**
     * These hold the fitted size at scale 1, set in onMeasure, and stay 0 until a bitmap has been
     * measured.
     */
    private var mContentWidth = 0f
    private var mContentHeight = 0f
    private var mPressReleaseIsPressed: Boolean = false//记录是否处于长按中
    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mScaleGestureDetector: ScaleGestureDetector
    private lateinit var mScroller: OverScroller
    private var mTouchToScaling: Boolean = false//记录触摸时是否有缩放
    /**
     * These hold the previous fling position, so computeScroll can turn the scroller's absolute
     * positions into deltas.
     */
    private var lastFlingX: Int = 0
    private var lastFlingY: Int = 0

    private val MIN_SCALE = 1f
    private val MAX_SCALE = 3f

    var onLongPressReleaseListener: OnLongPressReleaseListener? = null
    /**
     * The listener receives the requested distances, not the amount left after clamping.
     */
    var scrollListener: ((disX: Float, disY: Float) -> Unit)? = null
    var onMotionEventListener: OnMotionEventListener? = null

    var mScaleEnabled = true
    var scale = 1f
        set(value) {
            field = value
            requestLayout()
            postInvalidate()
        }

    val scaledContentWidth: Float
        get() = mContentWidth * scale

    val scaledContentHeight: Float
        get() = mContentHeight * scale

    constructor(context: Context) : super(context) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialView()
    }

    private fun initialView() {
        mGestureDetector = GestureDetector(context, FilterSimpleGestureListener())
        mScaleGestureDetector = ScaleGestureDetector(context, FilterScaleGestureListener())
        isFocusable = true
        mScroller = OverScroller(context)
    }

    fun setImageBitmap(b: Bitmap?) {
        // A null or recycled bitmap keeps the previous drawable, yet still triggers a relayout.
        if (b !== null && !b.isRecycled) {
            mDrawable = BitmapDrawable(resources, b)
        }
        requestLayout()
        postInvalidate()
    }

    fun setEmpty() {
        // The fitted content size keeps its old values here.
        mDrawable = null
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mDrawable == null) {
            return
        }
        val bitmap = mDrawable!!.bitmap
        if (bitmap == null || bitmap.isRecycled) {
            return
        }
        val width = measuredWidth
        val height = measuredHeight

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        // Zero sizes skip the ratio maths, which avoids dividing by zero and leaves the previous
        // content size in place.
        if (width != 0 && height != 0 && bitmapWidth != 0 && bitmapHeight != 0) {
            val containerRatio = width.toFloat() / height.toFloat()
            val drawableRatio = bitmapWidth.toFloat() / bitmapHeight.toFloat()

            // Whichever side is relatively longer fills the view: a 1000x500 view (ratio 2) with a
            // 400x100 bitmap (ratio 4) gives content of 1000x250.
            if (drawableRatio > containerRatio) {
                mContentWidth = width.toFloat()
                mContentHeight = mContentWidth / drawableRatio
            } else {
                mContentHeight = height.toFloat()
                mContentWidth = mContentHeight * drawableRatio
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (onMotionEventListener?.needDisableViewPager(event) == true) {
            // Stops the parent from intercepting the rest of the gesture whenever the listener
            // asks for it.
            parent.requestDisallowInterceptTouchEvent(true)
        }
        mScaleGestureDetector.onTouchEvent(event)
        mGestureDetector.onTouchEvent(event)

        if (!mTouchToScaling && event != null &&
                (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) &&
                mPressReleaseIsPressed) {
            mPressReleaseIsPressed = false
            onLongPressReleaseListener?.onLongPressUp()
        }
        // Consuming every event keeps the whole gesture stream coming to both detectors.
        return true
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null && mDrawable != null && mDrawable!!.bitmap != null && !mDrawable!!.bitmap.isRecycled) {
            // Centres the scaled content: a 1000 px wide view with 2000 px of content gives dx =
            // -500, so the bitmap spans -500 to 1500 before scrolling.
            val dx = ((measuredWidth - scaledContentWidth) / 2).toInt()
            val dy = ((measuredHeight - scaledContentHeight) / 2).toInt()

            mDrawable!!.setBounds(dx, dy, (scaledContentWidth.toInt() + dx), (scaledContentHeight.toInt() + dy))
            mDrawable!!.draw(canvas)
        }
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // The limit is half the overflow less 1 px. When the content is narrower the limit is
        // negative, so both directions return false at scroll 0.
        val virtualWidth = (scaledContentWidth - measuredWidth).toDouble() / 2.toDouble() - 1
        return if (direction > 0) {
            scrollX < virtualWidth
        } else (scrollX > -virtualWidth)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        val virtualHeight = Math.floor(
            ((scaledContentHeight - measuredHeight).toDouble() / 2.toDouble())
        ) - 1
        return if (direction > 0) {
            scrollY < virtualHeight
        } else (scrollY > -virtualHeight)
    }

    fun doScroll(disX: Float, disY: Float, ignoreListener: Boolean) {
        // The new offset is the current scroll plus the distance, clamped to plus or minus half
        // the overflow: with 1000 px of overflow the range is ±500, so 450 + 100 becomes 500.
        // Content that fits is pinned at 0.
        var destX = scrollX + disX
        if (scaledContentWidth <= measuredWidth) {
            destX = 0f
        } else {
            val virtualWidth = (scaledContentWidth - measuredWidth) / 2
            if (destX < -virtualWidth) {
                destX = -virtualWidth
            } else if (destX > virtualWidth) {
                destX = virtualWidth
            }
        }

        var destY = scrollY + disY
        if (scaledContentHeight <= measuredHeight) {
            destY = 0f
        } else {
            val virtualHeight = (scaledContentHeight - measuredHeight) / 2
            if (destY < -virtualHeight) {
                destY = -virtualHeight
            } else if (destY > virtualHeight) {
                destY = virtualHeight
            }
        }
        scrollTo(destX.toInt(), destY.toInt())
        if (!ignoreListener) {
            scrollListener?.invoke(disX, disY)
        }
    }

    /**
     * Returns the same bounds that doScroll clamps to, for use as the fling limits.
     */
    private fun getScrollXRange(): Pair<Float, Float> {
        val pair: Pair<Float, Float>
        if (scaledContentWidth <= measuredWidth) {
            pair = Pair(0f, 0f)
        } else {
            val virtualWidth = (scaledContentWidth - measuredWidth) / 2
            pair = Pair(-virtualWidth, virtualWidth)
        }
        return pair
    }

    private fun getScrollYRange(): Pair<Float, Float> {
        val pair: Pair<Float, Float>
        if (scaledContentHeight <= measuredHeight) {
            pair = Pair(0f, 0f)
        } else {
            val virtualHeight = (scaledContentHeight - measuredHeight) / 2
            pair = Pair(-virtualHeight, virtualHeight)
        }
        return pair
    }

    /**
     * Keeps the point under the focus fixed on screen. A focus 100 px right of centre zoomed from
     * 1x to 2x scrolls by 100 × (2/1 − 1) = 100, and the point moves out to 200 and back to 100.
     * Scaling does not report to scrollListener.
     */
    fun doCenterScale(newScale: Float, centerX: Float, centerY: Float) {
        if (!mScaleEnabled) {
            return
        }
        var destScale = if (newScale < MIN_SCALE) {
            MIN_SCALE
        } else if (newScale > MAX_SCALE) {
            MAX_SCALE
        } else {
            newScale
        }
        val dx = centerX - measuredWidth / 2f
        val dy = centerY - measuredHeight / 2f
        val oldScale = scale
        // The scale setter runs before the scroll, so the clamp in doScroll uses the new scaled
        // size.
        scale = destScale
        doScroll(dx * (destScale / oldScale - 1), dy * (destScale / oldScale - 1), true)
    }

    /**
     * Each animation frame rescales about the same fixed focus point through doCenterScale.
     */
    fun smoothScale(from: Float, to: Float, x: Float, y: Float, listenerAdapter: AnimatorListenerAdapter? = null) {
        if (!mScaleEnabled) {
            return
        }
        val animator = ValueAnimator.ofFloat(from, to)
        animator.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            doCenterScale(animatedValue, x, y)
        }
        listenerAdapter?.let {
            animator.addListener(it)
        }
        animator.start()
    }

    fun resetScale() {
        scale = 1f
        scrollTo(0, 0)
        // Also turns zoom back on if it was disabled.
        mScaleEnabled = true
    }

    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The scroller tracks negated scroll values, so last − current is the gain in scroll:
            // last -100 and current -150 give dx = 50.
            val dx = lastFlingX - mScroller.currX
            val dy = lastFlingY - mScroller.currY
            lastFlingX = mScroller.currX
            lastFlingY = mScroller.currY
            doScroll(dx.toFloat(), dy.toFloat(), false)
            // Invalidating asks for another computeScroll, which keeps the fling running until the
            // scroller finishes.
            invalidate()
        }
    }

    inner class FilterSimpleGestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            doScroll(distanceX, distanceY, false)
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            if (e2 != null) {
                // The fling starts from the negated scroll, matching the finger direction of the
                // velocity. The range stays the same because the bounds are symmetric.
                lastFlingX = -scrollX
                lastFlingY = -scrollY
                val pairX = getScrollXRange()
                val pairY = getScrollYRange()
                mScroller.fling(-scrollX, -scrollY, velocityX.toInt(), velocityY.toInt(),
                    pairX.first.toInt(), pairX.second.toInt(), pairY.first.toInt(), pairY.second.toInt())
                invalidate()
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDoubleTap(e: MotionEvent?): Boolean {
            if (e != null) {
                // A double tap returns to 1x from any zoom, and otherwise zooms to MAX_SCALE about
                // the tap.
                if (scale != 1f) {
                    smoothScale(scale, 1f, e.x, e.y)
                } else {
                    smoothScale(scale, MAX_SCALE, e.x, e.y)
                }
            }
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
            // Long presses are ignored while a pinch is under way.
            if (!mTouchToScaling) {
                mPressReleaseIsPressed = true
                onLongPressReleaseListener?.onLongPressDown()
            }
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    inner class FilterScaleGestureListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector?): Boolean {
            if (detector != null) {
                // The scale factor is relative to the previous scale event, so it multiplies the
                // current scale.
                val newScale = scale * detector.scaleFactor
                doCenterScale(newScale, detector.focusX, detector.focusY)
            }
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
            // The flag stays set from the start of a pinch to its end, and blocks long-press
            // reporting meanwhile.
            mTouchToScaling = true
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector?) {
            mTouchToScaling = false
        }
    }

    /**
     * The listener is told when a long press begins and when its finger lifts or the gesture is
     * cancelled.
     */
    interface OnLongPressReleaseListener {
        fun onLongPressDown()
        fun onLongPressUp()
    }

    /**
     * Returning true asks the parent not to intercept touch events for this gesture.
     */
    interface OnMotionEventListener {
        fun needDisableViewPager(event: MotionEvent?): Boolean
    }
}
