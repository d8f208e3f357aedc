/*
 * A crop overlay view: it dims the part of an outer rectangle (mDarkRect) that lies outside an
 * inner crop rectangle (mLightRect), then draws a 3×3 guide grid, a white border and four colored
 * corner marks on the crop. On ACTION_DOWN it records which corner square holds the touch, or
 * none. Each ACTION_MOVE delta then goes to dragging, which resizes from that corner, freely or
 * locked to the current aspect ratio via scaleRectKeepRatio and xy, or moves the whole crop. Every
 * change to the crop passes through setLightRectInner, which recomputes ratio and minimum size,
 * clips to the outer rect, rebuilds the corner squares and redraws.
 */
package com.ss.android.evvidex.publish.adjust.panel.rotate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ss.android.evvidex.R
import kotlin.math.max
import kotlin.math.min

class RatioCropView : View {

    /**
     * ARGB with partial alpha, so the dimming shows the content beneath it.
     */
    private val mDarkColor = 0x66000000
    private val mCrossColor = 0x7FD0D0D0
    /**
     * Written as Long literals because 0xFF… values exceed Int's range; drawLight converts them
     * with toInt() before use.
     */
    private val mBorderColor = 0xFFFFFFFFL
    private val mCornerColor = 0xFFFF2567L
    private lateinit var mPaint: Paint
    /**
     * Pixel sizes are read from resources on first access, which needs a valid context.
     */
    private val mWideStroke: Float by lazy { context.resources.getDimension(R.dimen.crop_stroke_wide_width) }
    private val mNarrowStroke: Float by lazy { context.resources.getDimension(R.dimen.crop_stroke_narrow_width) }
    private val mCornerSize: Float by lazy { context.resources.getDimension(R.dimen.crop_corner_length) }
    /**
     * Half the wide stroke, truncated. drawLight extends each horizontal corner stroke outward by
     * this much so it covers the half-width of the vertical stroke and the corner closes squarely.
     * This initializer forces mWideStroke during construction.
     */
    private val mCeil = (mWideStroke / 2).toInt()
    /**
     * Default pixel rectangles, used until callers set their own. The light rect lies inside the
     * dark rect, so the first clip in initialView leaves it 600×800.
     */
    private var mLightRect = RectF(200f, 200f, 800f, 1000f)
    private var mDarkRect = RectF(100f, 100f, 900f, 1100f)
    /**
     * Squares of side mCornerSize at the crop's top-left, top-right, bottom-left and bottom-right
     * corners, in that order. The index is the same one used by mDragArea and by cornerRectIndex
     * in xy and scaleRectKeepRatio.
     */
    private var mCornerRectArray = arrayOf(
            RectF(mLightRect),
            RectF(mLightRect),
            RectF(mLightRect),
            RectF(mLightRect)
    )
    /**
     * The crop's width / height, set in setLightRectInner; it falls back to 1 when the crop has
     * zero width or height.
     */
    private var mUseRatio = 1f

    /**
     * When true, corner drags keep mUseRatio instead of moving the two edges independently.
     */
    var keepRatio = false

    /**
     * Minimum crop size: the shorter side equals mCornerSize and the other side scales by the
     * ratio. For example, with a corner of 20 and a 600×800 crop (ratio 0.75), mMinX is 20 and
     * mMinY is about 26.67.
     */
    private var mMinX = 0f
    private var mMinY = 0f

    /**
     * Position of the previous event, so each move applies only the step since the last one.
     */
    private var mLastX = 0f
    private var mLastY = 0f

    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * Corner index 0–3 hit on ACTION_DOWN; -1 means the drag moves the whole crop.
     */
    private var mDragArea = -1
    /**
     * Scratch rect shared by drawDark and dragging, so no RectF is allocated per frame or per
     * move.
     */
    private var mCopyRect = RectF(mDarkRect)

    constructor(context: Context) : super(context) { initialView() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initialView() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initialView() }

    /**
     * Order matters: the paint must exist before drawing, and setLightRectInner computes ratio,
     * minimums and clipping from the default rects.
     */
    private fun initialView() {
        mPaint = Paint()
        updateCornerRect()
        setLightRectInner(mLightRect)
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        drawDark(canvas)
        drawLight(canvas)
    }

    /**
     * Each square is the crop rect cut down to mCornerSize at one corner. For example, crop
     * (200,200,800,1000) with size 20 gives square 0 = (200,200,220,220) and square 3 =
     * (780,980,800,1000).
     */
    private fun updateCornerRect() {
        for (rect in mCornerRectArray) {
            rect.set(mLightRect)
        }
        mCornerRectArray[0].right = mLightRect.left + mCornerSize
        mCornerRectArray[0].bottom = mLightRect.top + mCornerSize
        mCornerRectArray[1].left = mLightRect.right - mCornerSize
        mCornerRectArray[1].bottom = mLightRect.top + mCornerSize
        mCornerRectArray[2].top = mLightRect.bottom - mCornerSize
        mCornerRectArray[2].right = mLightRect.left + mCornerSize
        mCornerRectArray[3].left = mLightRect.right - mCornerSize
        mCornerRectArray[3].top = mLightRect.bottom - mCornerSize
    }

    /**
     * Dims four bands arranged like a pinwheel: left (down to the crop bottom), top (from the crop
     * left), right (from the crop top) and bottom (up to the crop right). The bands tile the frame
     * without overlapping, so the translucent color is never applied twice.
     */
    private fun drawDark(canvas: Canvas) {
        mPaint.reset()
        mPaint.color = mDarkColor
        mCopyRect.set(mDarkRect)
        mCopyRect.right = mLightRect.left
        mCopyRect.bottom = mLightRect.bottom
        drawCopyRect(canvas, mCopyRect)
        mCopyRect.set(mDarkRect)
        mCopyRect.left = mLightRect.left
        mCopyRect.bottom = mLightRect.top
        drawCopyRect(canvas, mCopyRect)
        mCopyRect.set(mDarkRect)
        mCopyRect.top = mLightRect.top
        mCopyRect.left = mLightRect.right
        drawCopyRect(canvas, mCopyRect)
        mCopyRect.set(mDarkRect)
        mCopyRect.top = mLightRect.bottom
        mCopyRect.right = mLightRect.right
        drawCopyRect(canvas, mCopyRect)
    }

    /**
     * Skips bands that are empty or inverted, which happens when a crop edge touches or crosses
     * the dark edge.
     */
    private fun drawCopyRect(canvas: Canvas, rect: RectF) {
        if (rect.width() > 0 && rect.height() > 0) {
            canvas.drawRect(rect, mPaint)
        }
    }

    /**
     * reset() clears the stroke style and width left over from the previous frame. The corner
     * lines keep the wide stroke width set for the border.
     */
    private fun drawLight(canvas: Canvas) {
        mPaint.reset()
        /* 格式线 */
        mPaint.color = mCrossColor
        mPaint.strokeWidth = mNarrowStroke
        val left = mLightRect.left
        val right = mLightRect.right
        val top = mLightRect.top
        val bottom = mLightRect.bottom
        val rectW = mLightRect.width() / 3f
        val rectH = mLightRect.height() / 3f
        canvas.drawLine(left + rectW, top, left + rectW, bottom, mPaint)
        canvas.drawLine(left + rectW * 2, top, left + rectW * 2, bottom, mPaint)
        canvas.drawLine(left, top + rectH, right, top + rectH, mPaint)
        canvas.drawLine(left, top + rectH * 2, right, top + rectH * 2, mPaint)
        /* 边界线 */
        mPaint.color = mBorderColor.toInt()
        mPaint.strokeWidth = mWideStroke
        // Without STROKE, drawRect would fill the whole crop white; drawLine ignores the style.
        mPaint.style = Paint.Style.STROKE
        canvas.drawRect(mLightRect, mPaint)
        /* corner */
        mPaint.color = mCornerColor.toInt()
        // Each corner draws one vertical and one horizontal stroke along the crop's outer edges,
        // each mCornerSize long.
        canvas.drawLine(mCornerRectArray[0].left, mCornerRectArray[0].top, mCornerRectArray[0].left, mCornerRectArray[0].bottom, mPaint)
        canvas.drawLine(mCornerRectArray[0].left - mCeil, mCornerRectArray[0].top, mCornerRectArray[0].right, mCornerRectArray[0].top, mPaint)

        canvas.drawLine(mCornerRectArray[1].left, mCornerRectArray[1].top, mCornerRectArray[1].right + mCeil, mCornerRectArray[1].top, mPaint)
        canvas.drawLine(mCornerRectArray[1].right, mCornerRectArray[1].top, mCornerRectArray[1].right, mCornerRectArray[1].bottom, mPaint)

        canvas.drawLine(mCornerRectArray[2].left, mCornerRectArray[2].top, mCornerRectArray[2].left, mCornerRectArray[2].bottom, mPaint)
        canvas.drawLine(mCornerRectArray[2].left - mCeil, mCornerRectArray[2].bottom, mCornerRectArray[2].right, mCornerRectArray[2].bottom, mPaint)

        canvas.drawLine(mCornerRectArray[3].left, mCornerRectArray[3].bottom, mCornerRectArray[3].right + mCeil, mCornerRectArray[3].bottom, mPaint)
        canvas.drawLine(mCornerRectArray[3].right, mCornerRectArray[3].top, mCornerRectArray[3].right, mCornerRectArray[3].bottom, mPaint)
    }

    /**
     * Touches with more than one pointer go to the default handling. Any single-pointer event
     * returns true so later moves are delivered. Actions other than down and move change no state.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || event.pointerCount != 1) {
            return super.onTouchEvent(event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
                mDownX = mLastX
                mDownY = mLastY
                mDragArea = -1
                // The first containing square wins, so on a small crop where squares overlap, the
                // lower index takes priority.
                for (i in mCornerRectArray.indices) {
                    if (mCornerRectArray[i].contains(mDownX, mDownY)) {
                        mDragArea = i
                        break
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                dragging(event.x - mLastX, event.y - mLastY)
                mLastX = event.x
                mLastY = event.y
            }
        }
        return true
    }

    /**
     * Dead zone: values within ±0.1 count as zero.
     */
    private fun wrapAboutZero(value: Float): Float = if (value < 0.1f && value > -0.1f) 0f else value

    /**
     * Turns a drag into a step along the aspect ratio line. The axis whose move is smaller,
     * measured in x units (|y|·ratio for y), sets the distance, and the step is (dis, dis/ratio).
     * With an index of -1 both parts come back positive, as a magnitude. With a corner index, the
     * sign comes from the limiting axis: corners 0 and 3 move both axes the same way, corners 1
     * and 2 opposite ways. Example: ratio 0.75, corner 3, drag (10,20) gives 10 < 15, so the step
     * is (10, 13.33).
     */
    private fun xy(disX: Float, disY: Float, cornerRectIndex: Int = -1): Pair<Float, Float> {
        var usex = wrapAboutZero(disX)
        var usey = wrapAboutZero(disY)
        // A drag with either axis in the dead zone yields no step, so a purely horizontal or
        // vertical corner drag does nothing in ratio mode.
        return if (usex == 0f || usey == 0f || mUseRatio == 0f) {
            Pair(0f, 0f)
        } else {
            var absx = Math.abs(disX)
            var absy = Math.abs(disY)
            var willx = absy * mUseRatio
            usex = disX / absx
            usey = disY / absy
            var dis = 0f
            if (absx < willx) {
                dis = absx
                if (cornerRectIndex == 0 || cornerRectIndex == 3) {
                    usey = usex
                } else {
                    usey = usex * -1
                }
            } else {
                dis = willx
                if (cornerRectIndex == 0 || cornerRectIndex == 3) {
                    usex = usey
                } else {
                    usex = usey * -1
                }
            }
            var thex = dis
            var they = dis / mUseRatio
            if (cornerRectIndex != -1) {
                thex *= usex
                they *= usey
            }
            Pair(wrapAboutZero(thex), wrapAboutZero(they))
        }
    }

    /**
     * Ratio-locked corner resize. It gets the signed step from xy and compares its x part with a
     * limit, then moves the two mCopyRect edges at that corner. Growing outward, the limit is the
     * corner's gap to the dark rect. Shrinking, it is the width left above mMinX. A step past the
     * limit is replaced by the limit, with signs set per corner. If the limit is zero on either
     * axis, the result stays (0,0).
     */
    private fun scaleRectKeepRatio(disX: Float, disY: Float, cornerRectIndex: Int): Pair<Float, Float> {
        var usex = wrapAboutZero(disX)
        var usey = wrapAboutZero(disY)
        if (usex == 0f || usey == 0f || mUseRatio == 0f) {
            return Pair(0f, 0f)
        }
        var p = xy(disX, disY, cornerRectIndex)
        // Despite the names, these hold the signed step.
        var absx = p.first
        var absy = p.second
        var result = Pair(0f, 0f)
        // How far the crop can shrink before reaching its minimum size.
        var lightw = mLightRect.right - mLightRect.left - mMinX
        var lighth = mLightRect.bottom - mLightRect.top - mMinY
        when (cornerRectIndex) {
            0 -> {
                if (absx < 0) {
                    // Example: crop corner (200,200), dark corner (100,100), ratio 0.75. The gap
                    // (-100,-100) gives a limit of 75, so a step of (-10,-13.33) passes unchanged.
                    var r = xy(mDarkRect.left - mLightRect.left, mDarkRect.top - mLightRect.top)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(-maxx, -maxx / mUseRatio)
                    }
                } else {
                    var r = xy(lightw, lighth)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(maxx, maxx / mUseRatio)
                    }
                }
                mCopyRect.left += result.first
                mCopyRect.top += result.second
            }
            1 -> {
                if (absx > 0) {
                    var r = xy(mDarkRect.right - mLightRect.right, mDarkRect.top - mLightRect.top)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(maxx, -maxx / mUseRatio)
                    }
                } else {
                    var r = xy(lightw, lighth)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(-maxx, maxx / mUseRatio)
                    }
                }
                mCopyRect.right += result.first
                mCopyRect.top += result.second
            }
            2 -> {
                if (absx < 0) {
                    var r = xy(mDarkRect.left - mLightRect.left, mDarkRect.bottom - mLightRect.bottom)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(-maxx, maxx / mUseRatio)
                    }
                } else {
                    var r = xy(lightw, lighth)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(maxx, -maxx / mUseRatio)
                    }
                }
                mCopyRect.left += result.first
                mCopyRect.bottom += result.second
            }
            3 -> {
                if (absx > 0) {
                    var r = xy(mDarkRect.right - mLightRect.right, mDarkRect.bottom - mLightRect.bottom)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(maxx, maxx / mUseRatio)
                    }
                } else {
                    var r = xy(lightw, lighth)
                    if (r.first != 0f && r.second != 0f) {
                        var maxx = r.first
                        result = if (Math.abs(absx) < maxx) Pair(absx, absy) else Pair(-maxx, -maxx / mUseRatio)
                    }
                }
                mCopyRect.right += result.first
                mCopyRect.bottom += result.second
            }
        }
        return result
    }

    /**
     * Starts corner drags from the current crop in mCopyRect and commits through
     * setLightRectInner, which also clips the result to the dark rect.
     */
    private fun dragging(disX0: Float, disY0: Float) {
        var disX = disX0
        var disY = disY0
        // A zero-size crop or zero ratio cannot be resized proportionally, so the drag is ignored.
        if (mLightRect.height() == 0f || mLightRect.width() == 0f || mUseRatio == 0f) {
            return
        }
        when (mDragArea) {
            0 -> {
                mCopyRect.set(mLightRect)
                if (keepRatio) {
                    scaleRectKeepRatio(disX, disY, mDragArea)
                } else {
                    mCopyRect.left += disX
                    mCopyRect.top += disY
                    // Free resize only keeps the moved edges at least mMinX/mMinY from the
                    // opposite edges. Those minimums come from the previous ratio, so they change
                    // as the shape changes.
                    mCopyRect.left = min(mCopyRect.left, mCopyRect.right - mMinX)
                    mCopyRect.top = min(mCopyRect.top, mCopyRect.bottom - mMinY)
                }
                setLightRectInner(mCopyRect)
            }
            1 -> {
                mCopyRect.set(mLightRect)
                if (keepRatio) {
                    scaleRectKeepRatio(disX, disY, mDragArea)
                } else {
                    mCopyRect.right += disX
                    mCopyRect.top += disY
                    mCopyRect.right = max(mCopyRect.right, mCopyRect.left + mMinX)
                    mCopyRect.top = min(mCopyRect.top, mCopyRect.bottom - mMinY)
                }
                setLightRectInner(mCopyRect)
            }
            2 -> {
                mCopyRect.set(mLightRect)
                if (keepRatio) {
                    scaleRectKeepRatio(disX, disY, mDragArea)
                } else {
                    mCopyRect.left += disX
                    mCopyRect.bottom += disY
                    mCopyRect.left = min(mCopyRect.left, mCopyRect.right - mMinX)
                    mCopyRect.bottom = max(mCopyRect.bottom, mCopyRect.top + mMinY)
                }
                setLightRectInner(mCopyRect)
            }
            3 -> {
                mCopyRect.set(mLightRect)
                if (keepRatio) {
                    scaleRectKeepRatio(disX, disY, mDragArea)
                } else {
                    mCopyRect.right += disX
                    mCopyRect.bottom += disY
                    mCopyRect.right = max(mCopyRect.right, mCopyRect.left + mMinX)
                    mCopyRect.bottom = max(mCopyRect.bottom, mCopyRect.top + mMinY)
                }
                setLightRectInner(mCopyRect)
            }
            else -> {
                var left = 0f
                var right = 0f
                var top = 0f
                var bottom = 0f
                // Moving the whole crop: a step that would carry an edge past the dark rect is cut
                // to the exact gap, so the crop stops flush against the edge without shrinking.
                // Example: crop left 200, dark left 100, disX -150 becomes -100.
                if (disX < 0 && disX < mDarkRect.left - mLightRect.left) {
                    left = mDarkRect.left
                    right = mLightRect.left
                    disX = left - right
                } else if (disX > 0 && disX > mDarkRect.right - mLightRect.right) {
                    left = mDarkRect.right
                    right = mLightRect.right
                    disX = left - right
                }
                if (disY < 0 && disY < mDarkRect.top - mLightRect.top) {
                    top = mDarkRect.top
                    bottom = mLightRect.top
                    disY = top - bottom
                } else if (disY > 0 && disY > mDarkRect.bottom - mLightRect.bottom) {
                    top = mDarkRect.bottom
                    bottom = mLightRect.bottom
                    disY = top - bottom
                }
                setLightRectInner(RectF(mLightRect.left + disX, mLightRect.top + disY,
                        mLightRect.right + disX, mLightRect.bottom + disY))
            }
        }
    }

    /**
     * Only replaces the frame and redraws; the crop is clipped to it on the next setLightRectInner
     * call.
     */
    fun setDarkRect(rect: RectF) {
        mDarkRect.set(rect)
        invalidate()
    }

    /**
     * The ratio comes from the requested rect before clipping. If the rect does not intersect the
     * dark rect, setIntersect leaves it as requested. Example: a 900×600 crop with corner 20 gives
     * ratio 1.5, mMinY 20 and mMinX 30.
     */
    private fun setLightRectInner(rect: RectF) {
        mLightRect.set(rect)
        mUseRatio = if (rect.height() == 0f || rect.width() == 0f) 1f else rect.width() / rect.height()
        if (mUseRatio > 1) {
            mMinY = mCornerSize
            mMinX = mUseRatio * mMinY
        } else {
            mMinX = mCornerSize
            mMinY = mMinX / mUseRatio
        }
        correctLightRect(mDarkRect)
        updateCornerRect()
        invalidate()
    }

    fun setLightRect(rect: RectF) {
        setLightRectInner(rect)
    }

    /**
     * Example: dark (100,100,900,1100) and fractions (0.25,0.25,0.75,0.75) give the pixel crop
     * (300,350,700,850).
     */
    fun setLightRateRect(rect: RectF) {
        // like rect.left = (realLeft - mDarkRect.left) / mDarkRect.width()
        var realRect = RectF(
                rect.left * mDarkRect.width() + mDarkRect.left,
                rect.top * mDarkRect.height() + mDarkRect.top,
                rect.right * mDarkRect.width() + mDarkRect.left,
                rect.bottom * mDarkRect.height() + mDarkRect.top
        )
        setLightRectInner(realRect)
    }

    /**
     * Returns a copy, so callers cannot change the internal crop without going through the
     * setters.
     */
    fun getLightRect(): RectF {
        return RectF(mLightRect)
    }

    /**
     * The inverse of setLightRateRect: crop edges as fractions of the dark rect. A dark rect with
     * zero width or height makes the float division produce infinity or NaN.
     */
    fun getCropRateRect(): RectF {
        return RectF(
                (mLightRect.left - mDarkRect.left) / mDarkRect.width(),
                (mLightRect.top - mDarkRect.top) / mDarkRect.height(),
                (mLightRect.right - mDarkRect.left) / mDarkRect.width(),
                (mLightRect.bottom - mDarkRect.top) / mDarkRect.height()
        )
    }

    /**
     * Clips mLightRect in place to the given rect; on no overlap it returns false and leaves
     * mLightRect unchanged.
     */
    private fun correctLightRect(rect: RectF): Boolean {
        return mLightRect.setIntersect(mLightRect, rect)
    }
}
