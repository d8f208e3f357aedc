/*
 * Shows a popup dialog placed relative to an anchor view, optionally dimming the window behind it.
 * The Builder reads the target's on-screen bounds, creates the fragment, hands it the dim amount,
 * and stores the anchor rectangle, both control points, the distances and the margin as arguments
 * through the inherited mark. The content view is held separately; getContentView returns whatever
 * was last passed to setContentView, or null. The stored dim amount is applied when the dialog is
 * created.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.View

class ExpandPopupDialogFragment : BasePopupDialogFragment() {

    private var mContentView: View? = null
    private var dimAmount: Float = 0.0f

    class Builder(
            val target: View,
            private val targetAt: ControlPoint = ControlPoint.LEFT_BOTTOM,
            private val popupAt: ControlPoint = ControlPoint.LEFT_TOP,
            private val horizontalDistance: Int,
            private val verticalDistance: Int
    ) {
        private var pointAtMargin: Int = 24
        private var dimAmount: Float = 0.0f

        fun pointAtMargin(margin: Int): Builder {
            pointAtMargin = margin
            return this
        }

        fun setWindowDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        fun build(): ExpandPopupDialogFragment {
            val location = IntArray(2)
            target.getLocationOnScreen(location)
            // Measured sizes are used, so the target must already be measured; a view at (10, 50)
            // measuring 100x40 gives Rect(10, 50, 110, 90).
            val anchorRect = Rect(location[0], location[1],
                    location[0] + target.measuredWidth, location[1] + target.measuredHeight)
            val fragment = ExpandPopupDialogFragment()
            fragment.setWindowDimAmount(dimAmount)
            val bundle = fragment.mark(anchorRect, targetAt, popupAt,
                    horizontalDistance, verticalDistance, pointAtMargin)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // No dimming is applied if the dialog has no window.
        dialog.window?.setDimAmount(dimAmount)
        return dialog
    }

    override fun getContentView(): View? {
        return mContentView
    }

    fun setContentView(contentView: View) {
        mContentView = contentView
    }

    private fun  setWindowDimAmount(dimAmount: Float) {
        this.dimAmount = dimAmount
    }
}
