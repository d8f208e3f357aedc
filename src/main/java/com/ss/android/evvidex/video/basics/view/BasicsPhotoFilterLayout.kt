/*
 * Wraps the filter panel in a LinearLayout that lets a sideways drag take the touch stream away
 * from its children and then follows a rightward drag. onInterceptTouchEvent decides whether to
 * take over a gesture. onTouchEvent moves the layout by the drag distance and, on release, either
 * slides it fully off to the right and calls onSlideRight or springs it back to 0.
 */
package com.ss.android.evvidex.video.basics.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

import com.ss.android.evvidex.common.video.videoController.ViewAnimator

import kotlin.math.abs

class BasicsPhotoFilterLayout : LinearLayout {

    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    private var lastX: Float = 0f
    private var lastY: Float = 0f

    /**
     * Once set during a gesture, later moves are intercepted without checking again. It is cleared
     * on each ACTION_DOWN.
     */
    private var needInterception = false

    var listener: OnSlidingListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Minimum distance the platform treats as a drag rather than a tap.
        val configuration = ViewConfiguration.get(context)
        val touchSlop = configuration.scaledTouchSlop
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.rawX
                lastY = ev.rawY
                needInterception = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Offsets use raw screen coordinates measured from the down point, so the layout's
                // own translation does not change them.
                offsetX = ev.rawX - lastX
                offsetY = ev.rawY - lastY
                if (needInterception)
                    return true
                // Intercept only a horizontal drag beyond the touch slop
                if (
                        (abs(offsetX) > touchSlop || abs(offsetY) > touchSlop)
                        &&
                        (abs(offsetX) > abs(offsetY))
                ) {
                    needInterception = true
                }
                return needInterception
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                offsetX = event.rawX - lastX
                // Only a rightward drag moves the layout, and a drag to the left leaves it in
                // place.
                if (offsetX > 0) {
                    ViewAnimator.putOn(this).translationX(offsetX)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (offsetX > 0) {
                    ViewAnimator.putOn(this).let {
                        // More than half the width dismisses the panel. On an 864 px panel,
                        // releasing at offsetX 500 (more than 432) slides it out, while releasing
                        // at 300 springs it back.
                        if (offsetX > width / 2) {
                            it.translationX(width.toFloat()).animate()
                            listener?.onSlideRight()
                        } else {
                            it.translationX(0f).animate()
                        }
                    }
                }
            }
        }
        // Always consumes the event, so this layout keeps getting the rest of the gesture.
        return true
    }

    interface OnSlidingListener {
        fun onSlideRight()
    }
}
