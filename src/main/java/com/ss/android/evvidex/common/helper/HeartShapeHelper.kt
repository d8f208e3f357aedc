/*
 * Handles taps on a container and draws a floating heart animation on request. Touches feed a
 * gesture detector: a confirmed single tap calls onSingleClickAction, while a double tap calls
 * onDoubleClickAction and, for the next 800 ms, routes single taps there too, ending the window
 * with a delayed handler message. showHeartView reuses or creates an ImageView, places it near the
 * touch and animates it, then resets the view and returns it to the recycle listener.
 */
package com.ss.android.evvidex.common.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.content.Context
import android.os.Message
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.util.WeakHandler
import platform.android.util.UiUtils
import platform.util.action.Action1
import java.util.Random

class HeartShapeHelper constructor(var mContext: Context, val mViewGroup: ViewGroup,
                                   val recycleListener: HeartShapeRecycleListener)
    : WeakHandler.IHandler {

    private lateinit var gestureDetector: GestureDetector
    /**
     * Message id used only to end the 800 ms double-tap window in handleMsg.
     */
    private val WHAT_MSG_ENABLE_SINGLE_CLICK = 70001
    var onSingleClickAction : Action1<MotionEvent>? = null
    var onDoubleClickAction : Action1<MotionEvent>? = null
    /**
     * Candidate tilt angles in degrees for a new heart.
     */
    private var shapeAngle: FloatArray = floatArrayOf(-30f, -20f, 0f, 20f, 30f)
    private var singleClickEnable = true
    private val mHandler = WeakHandler(this);

    init {
        mViewGroup.setOnTouchListener { v, event ->
            return@setOnTouchListener gestureDetector.onTouchEvent(event)
        }

        gestureDetector = GestureDetector(mContext, object: GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // This is false from a double tap until the delayed message arrives: after a
                // double tap at 0 ms, a tap confirmed at 500 ms calls the double-click action, and
                // one at 900 ms calls the single-click action.
                if (singleClickEnable) {
                    onSingleClickAction?.action(e)
                } else {
                    onDoubleClickAction?.action(e)
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                singleClickEnable = false
                // Dropping the pending message restarts the 800 ms window on each double tap, so
                // an older message cannot end it early.
                mHandler.removeMessages(WHAT_MSG_ENABLE_SINGLE_CLICK)
                mHandler.sendEmptyMessageDelayed(WHAT_MSG_ENABLE_SINGLE_CLICK, 800)
                onDoubleClickAction?.action(e)
                return true
            }

        })
    }

    override fun handleMsg(msg: Message?) {
        if (msg != null && WHAT_MSG_ENABLE_SINGLE_CLICK == msg.what) {
            singleClickEnable = true
        }
    }

    /**
     * Layout params must match the container class, so only FrameLayout, RelativeLayout and
     * LinearLayout parents get a heart; any other container returns without drawing.
     */
    fun showHeartView(event: MotionEvent) {
        var heartLp: ViewGroup.MarginLayoutParams?

        when(mViewGroup) {
            is FrameLayout -> {
                heartLp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            is RelativeLayout -> {
                heartLp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            is LinearLayout -> {
                heartLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            else -> return
        }

        // A pooled view is reused only when it has no parent; otherwise a fresh ImageView is made.
        val likeView = recycleListener.get()?.takeIf { it.parent == null } ?: ImageView(mContext)
        likeView.setImageResource(R.drawable.heart_red)
        // The margins put the heart's top-left corner 50 dp left of and 100 dp above the event
        // point; at density 2, a tap at (300, 500) gives margins of 200 and 300.
        heartLp?.leftMargin = event.x.toInt() - UiUtils.dip2Px(mContext, 50f).toInt()
        heartLp?.topMargin = event.y.toInt() - UiUtils.dip2Px(mContext, 100f).toInt()

        likeView.layoutParams = heartLp
        mViewGroup.addView(likeView, heartLp)

        val animatorSet = AnimatorSet()

        // All animators start together and are staged by start delay: from 0 to 100 ms the heart
        // scales from 2 to 0.9 and fades in, with an instant random tilt; from 150 to 200 ms it
        // settles to scale 1; from 400 to 1200 ms it rises 600 px, fading out by 700 ms and
        // growing to 3x by 1100 ms.
        animatorSet.play(scale(likeView, "scaleX", 2f, 0.9f, 100, 0))
                .with(scale(likeView, "scaleY", 2f, 0.9f, 100, 0))
                .with(rotation(likeView, 0, 0, shapeAngle[Random().nextInt(4)]))

                .with(alpha(likeView, 0f, 1f, 100, 0))
                .with(scale(likeView, "scaleX", 0.9f, 1f, 50, 150))
                .with(scale(likeView, "scaleY", 0.9f, 1f, 50, 150))

                .with(translationY(likeView, 0f, -600f, 800, 400))
                .with(alpha(likeView, 1f, 0f, 300, 400))
                .with(scale(likeView, "scaleX", 1f, 3f, 700, 400))
                .with(scale(likeView, "scaleY", 1f, 3f, 700, 400))

        animatorSet.start()

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // Removing the view without a layout request, then resetting every animated
                // property, lets the pooled view start its next heart from a neutral state.
                mViewGroup.removeViewInLayout(likeView)
                likeView.scaleX = 1.0f
                likeView.scaleY = 1.0f
                likeView.rotation = 0.0f
                likeView.translationY = 0.0f
                likeView.translationX = 0.0f
                likeView.alpha = 1.0f
                recycleListener.put(likeView)
            }
        })
    }

    /**
     * Builds a linear float animator on the named property, with the given duration and start
     * delay.
     */
    fun scale(view: View, propertyName: String, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val scale = ObjectAnimator.ofFloat(view, propertyName, from, to)
        scale.setInterpolator(LinearInterpolator())
        scale.setStartDelay(delayTime)
        scale.setDuration(time)
        return scale
    }

    fun translationX(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val translationX = ObjectAnimator.ofFloat(view, "translationX", from, to)
        translationX.interpolator = LinearInterpolator()
        translationX.startDelay = delayTime
        translationX.duration = time
        return translationX
    }

    fun translationY(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val translationY = ObjectAnimator.ofFloat(view, "translationY", from, to)
        translationY.interpolator = LinearInterpolator()
        translationY.startDelay = delayTime
        translationY.duration = time
        return translationY
    }

    fun alpha(view: View, from: Float, to: Float, time: Long, delayTime: Long): ObjectAnimator {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", from, to)
        alpha.interpolator = LinearInterpolator()
        alpha.startDelay = delayTime
        alpha.duration = time
        return alpha
    }

    /**
     * With a single value, the animator runs from the view's current rotation to that value;
     * showHeartView passes a duration of 0, so the tilt is applied at once.
     */
    fun rotation(view: View, time: Long, delayTime: Long, values: Float): ObjectAnimator {
        val rotation = ObjectAnimator.ofFloat(view, "rotation", values)
        rotation.duration = time
        rotation.startDelay = delayTime
        rotation.interpolator = TimeInterpolator { input -> input }
        return rotation
    }

    /**
     * Delegates clearing to the recycle listener.
     */
    fun clear() {
        recycleListener.clearViewByRecycleKey()
    }
}
