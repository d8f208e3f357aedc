/*
 * Turns a zoomable photo view into a drag-to-dismiss viewer. At normal zoom, a single-finger drag
 * moves the image, shrinks it and fades a black backdrop. On release, a drag down past a threshold
 * is handed to the exit listener; a shorter drag is animated back to rest. Touch handling in
 * dispatchTouchEvent writes the shared translate, scale and alpha fields, and onDraw reads them. A
 * tap is reported after a 300 ms delay, and only if the image was not moved.
 */
package com.ss.android.evvidex.comment.image

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent

import com.github.chrisbanes.photoview.PhotoView

class ExpandPhotoView : PhotoView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var mTapListener: OnTapListener? = null
    private var mExitListener: OnExitListener? = null
    private val mPaint = Paint()
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var mTranslateX = 0f
    private var mTranslateY = 0f
    private var mScale: Float = 1.0f
    private var mMinScale: Float = 0.5f
    private var mAlpha = 255
    private var mMaxTranslateY = 1000
    private val mDuration: Long = 300
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * Flipped on every ACTION_DOWN and cleared 300 ms after each ACTION_UP. A second press within
     * that window flips it back to false, so neither press is reported as a tap.
     */
    private var canFinish = false
    private var isAnimate = false
    /**
     * Becomes true once a drag has moved the image vertically and is cleared on ACTION_UP. While
     * it is set, horizontal-only moves stay in this view instead of going to PhotoView.
     */
    private var isTouchEvent = false

    init {
        mPaint.color = Color.BLACK
        // The limit is twice the screen height. For a 2000 px screen it is 4000, which makes the
        // exit threshold in onActionUp 320 px.
        mMaxTranslateY = context.resources.displayMetrics.heightPixels * 2
    }

    override fun onDraw(canvas: Canvas) {

        // Background behind the image fades while it is dragged away
        mPaint.alpha = mAlpha
        // The backdrop is drawn before the canvas is translated, so it stays in place while the
        // image moves.
        canvas.drawRect(0f, 0f, mWidth.toFloat(), mHeight.toFloat(), mPaint)

        val halfWidth = (mWidth / 2).toFloat()
        val halfHeight = (mHeight / 2).toFloat()

        canvas.translate(mTranslateX, mTranslateY)
        // The image shrinks about the view centre, not its top-left corner.
        canvas.scale(mScale, mScale, halfWidth, halfHeight)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // Drag-to-dismiss only runs when PhotoView reports exactly 1.0 zoom. When zoomed, every
        // event goes straight to PhotoView for panning.
        when (scale) {
            1.0f -> {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        onActionDown(ev)
                        canFinish = !canFinish
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // A move with no downward travel, before any vertical drag has started, is
                        // passed to PhotoView. This lets horizontal swipes reach the normal touch
                        // handling.
                        if (mTranslateY == 0f && mTranslateX != 0f && !isTouchEvent) {
                            mScale = 1.0f
                            return super.dispatchTouchEvent(ev)
                        } else if (mTranslateY >= 0f && ev.pointerCount == 1) {
                            onActionMove(ev)
                            if (mTranslateY != 0f) {
                                isTouchEvent = true
                            }
                            return true
                        } else if (mTranslateY >= 0 && mScale < 0.95) {
                            return true
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (ev.pointerCount == 1) {
                            onActionUp()
                            isTouchEvent = false
                            // A tap is reported only if the image was not dragged
                            postDelayed({
                                if (mTranslateX == 0f && mTranslateY == 0f && canFinish && mTapListener != null) {
                                    mTapListener?.onTap(this)
                                }
                                canFinish = false
                            }, 300)
                        }
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun onActionUp() {
        val translateY = mTranslateY
        // Exits when the downward drag passes 8% of mMaxTranslateY. Otherwise the image springs
        // back.
        if (translateY > mMaxTranslateY * 0.08) {
            mExitListener?.onExit(this, mTranslateX, translateY, mWidth.toFloat(), mHeight.toFloat())
        } else {
            performAnimation()
        }
    }

    private fun onActionMove(ev: MotionEvent) {
        val y = ev.y
        mTranslateX = ev.x - mDownX
        mTranslateY = y - mDownY

        // Upward drags are clamped, so the image can only be pulled down.
        if (mTranslateY < 0) {
            mTranslateY = 0f
        }

        // Dragging down shrinks the image and fades the background accordingly
        val transitionPercent = mTranslateY / mMaxTranslateY * 2
        // With mMaxTranslateY at 4000, a 400 px drag gives a percent of 0.2, a scale of 0.8 and an
        // alpha of 204.
        if (mScale >= mMinScale && mScale <= 1.0f) {
            mScale = 1 - transitionPercent
            mAlpha = ((255 * mScale).toInt())
            if (mAlpha > 255) {
                mAlpha = 255
            } else if (mAlpha < 0) {
                mAlpha = 0
            }
        }

        // Long drags would push the scale below the minimum, so it is clamped here.
        if (mScale < mMinScale) {
            mScale = mMinScale
        } else if (mScale > 1.0f) {
            mScale = 1.0f
        }
        invalidate()
    }

    private fun performAnimation() {
        // All four animators share mDuration. Only the scale animator calls invalidate, so the
        // translate and alpha fields are redrawn on its frames.
        getScaleAnimation().start()
        getTranslateXAnimation().start()
        getTranslateYAnimation().start()
        getAlphaAnimation().start()
    }

    private fun getAlphaAnimation(): ValueAnimator {
        val animator = ValueAnimator.ofInt(mAlpha, 255)
        animator.duration = mDuration
        animator.addUpdateListener {
            mAlpha = it.animatedValue as Int
        }
        return animator
    }

    private fun getTranslateYAnimation(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(mTranslateY, 0f)
        animator.duration = mDuration
        animator.addUpdateListener {
            mTranslateY = it.animatedValue as Float
        }
        return animator
    }

    private fun getTranslateXAnimation(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(mTranslateX, 0f)
        animator.duration = mDuration
        animator.addUpdateListener {
            mTranslateX = it.animatedValue as Float
        }
        return animator
    }

    private fun getScaleAnimation(): ValueAnimator {
        val animator = ValueAnimator.ofFloat(mScale, 1.0f)
        animator.duration = mDuration
        animator.addUpdateListener {
            mScale = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Removing the listeners after the first run means the animator keeps no callbacks
            // once it ends.
            override fun onAnimationEnd(animation: Animator) {
                isAnimate = false
                animation.removeAllListeners()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                isAnimate = true
            }
        })
        return animator
    }

    fun getTranslateYPercent(): Double {
        return translationY / mMaxTranslateY * 0.15
    }

    private fun onActionDown(event: MotionEvent) {
        mDownX = event.x
        mDownY = event.y
    }

    fun setMinScale(minScale: Float) {
        mMinScale = minScale
    }

    fun getMinScale(): Float {
        return mMinScale
    }

    fun setOnTapListener(tapListener: OnTapListener) {
        mTapListener = tapListener
    }

    fun setOnExitListener(exitListener: OnExitListener) {
        mExitListener = exitListener
    }

    fun onAnimationFinished() {
        // Places the scaled image's top-left corner at the view's origin. For example, w = 1000
        // and scale 0.5 gives −250, which moves the centred 250..750 span to 0..500.
        mTranslateX =  -mWidth / 2 + mWidth * mScale / 2.0f
        mTranslateY =  -mHeight / 2 + mHeight * mScale / 2.0f
        invalidate()
    }

    interface OnTapListener {
        fun onTap(view: ExpandPhotoView)
    }

    interface OnExitListener {
        /**
         * The drag offsets and view size are passed so the listener can run its own exit from the
         * image's current position.
         */
        fun onExit(view: ExpandPhotoView, translateX: Float, translateY: Float, w: Float, h: Float)
    }

}
