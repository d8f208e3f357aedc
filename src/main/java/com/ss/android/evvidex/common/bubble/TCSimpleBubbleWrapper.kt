/*
 * Places a bubble view inside a FrameLayout so it sits over a target view. Its position is the
 * target's layout offset summed through each ancestor up to that container. SimpleBubbleParam
 * carries the target, the bubble, the choice of container, the offsets and the size.
 * showSimpleBubble reads the param once and adds the bubble. Optionally, the first touch on the
 * target hides the bubble and calls whenDismiss.
 */
package com.ss.android.evvidex.common.bubble

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import platform.android.extension.setVisible

object TCSimpleBubbleWrapper {
    class SimpleBubbleParam(
            val target: View?,
            val activity: Activity?,
            val bubbleView: View?
    ){
        var horizontalOffset: Int = 0
        var verticalOffset: Int = 0

        /**
         * A size of 0 means WRAP_CONTENT. Both sizes are used only when the bubble does not
         * already hold FrameLayout.LayoutParams.
         */
        var bubbleWidth: Int = 0
        var bubbleHeight: Int = 0

        /**
         * When this is null, the activity's content view is used instead. Whichever view is chosen
         * must be a FrameLayout, or nothing is shown.
         */
        var parentView: FrameLayout? = null

        var targetClickToDismiss = false
        var whenDismiss : (() -> Unit)? = null
    }

    fun showSimpleBubble(param: SimpleBubbleParam) {
        val target = param.target ?: return
        val parentView = param.parentView ?: param.activity?.findViewById<View>(android.R.id.content) ?: return
        if (parentView !is FrameLayout) return
        val bubbleView = param.bubbleView ?: return

        var parent         = target.parent
        var globalViewTop  = target.top
        var globalViewLeft = target.left
        // The listener removes itself on the first touch. It returns false, so the target still
        // handles that touch normally. The bubble is only hidden, not removed from the container.
        if (param.targetClickToDismiss) target.setOnTouchListener (object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                v.setOnTouchListener(null)
                bubbleView.setVisible(false)
                param.whenDismiss?.invoke()
                return false
            }
        })

        // Sum the offsets of every ancestor up to the container the bubble is added to
        while (parent != null && parent != parentView) {
            if (parent is View) {
                globalViewLeft += parent.left
                globalViewTop  += parent.top
            }
            parent = parent.parent
        }
        // If the walk reached the root without meeting parentView, the target is not inside it and
        // no bubble is added. For example, a target at left 10 inside a child at left 30 of
        // parentView gives leftMargin 40 plus horizontalOffset.
        if (parent != null && parent == parentView) {
            var layoutParams = bubbleView.layoutParams
            if (layoutParams !is FrameLayout.LayoutParams)
                layoutParams = FrameLayout.LayoutParams((if (param.bubbleWidth  == 0) ViewGroup.LayoutParams.WRAP_CONTENT else param.bubbleWidth),
                                                        (if (param.bubbleHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else param.bubbleHeight))
            layoutParams = layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin  = globalViewTop  + param.verticalOffset
            layoutParams.leftMargin = globalViewLeft + param.horizontalOffset
            parentView.addView(bubbleView, layoutParams)
        }
    }
}
