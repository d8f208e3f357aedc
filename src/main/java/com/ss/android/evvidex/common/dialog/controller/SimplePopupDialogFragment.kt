/*
 * Shows a small tip bubble anchored next to a target view. The Builder captures the target's
 * on-screen rectangle and placement options, and the base class's mark call turns them into the
 * fragment's arguments. The tip text and dim amount are kept as plain fields set before showing.
 * The dim amount is applied to the dialog window when it is created, and getContentView builds the
 * styled text view shown inside the bubble.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.EvviDexAppContext

import platform.android.util.UiUtils

class SimplePopupDialogFragment : BasePopupDialogFragment() {

    /**
     * Stays 0, meaning no dimming, unless the Builder sets it.
     */
    private var dimAmount: Float = 0F
    private var tipText: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setDimAmount(dimAmount)
        return dialog
    }

    fun setTipText(tipText: String) {
        this.tipText = tipText
    }

    override fun getContentView(): View {
        val tipView = TextView(EvviDexAppContext.getContext())
        tipView.text = tipText
        tipView.setTextColor(EvviDexAppContext.getContext().resources.getColor(R.color.sezhi_8))
        tipView.textSize = 12F
        tipView.gravity = Gravity.CENTER
        tipView.setBackgroundResource(R.drawable.bg_corner_popup)
        // Padding is 20dp left and right and 7dp top and bottom, converted to pixels.
        UiUtils.dip2Px(EvviDexAppContext.getContext(), 20F).toInt().let {
            val v = UiUtils.dip2Px(EvviDexAppContext.getContext(), 7F).toInt()
            tipView.setPadding(it, v, it, v)
        }

        return tipView
    }

    private fun setWindowDimAmount(dimAmount: Float) {
        this.dimAmount = dimAmount
    }

    class Builder(
            val target: View,
            //target的位置
            private val targetAt: ControlPoint = ControlPoint.LEFT_BOTTOM,
            //popup的位置
            private val popupAt: ControlPoint = ControlPoint.LEFT_TOP,
            //target和popup横向距离
            private val horizontalDistance: Int,
            //target和popup纵向距离
            private val verticalDistance: Int
    ) {
        private var tipText: String = ""
        private var dimAmount: Float = 0F
        /**
         * Default margin passed to mark when pointAtMargin is not called.
         */
        private var pointAtMargin: Int = 24

        fun setTipText(tipText: String): Builder {
            this.tipText = tipText
            return this
        }

        fun pointAtMargin(margin: Int): Builder {
            this.pointAtMargin = margin
            return this
        }

        fun setWindowDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        fun build(): SimplePopupDialogFragment {
            val locations = intArrayOf(0, 0)
            // The target must already be laid out, because the rect uses its measured size. For
            // example, a view at (100, 200) measuring 50x30 gives Rect(100, 200, 150, 230).
            target.getLocationOnScreen(locations)
            val targetRect = Rect(locations[0], locations[1], locations[0] + target.measuredWidth, locations[1] + target.measuredHeight)

            val fragment = SimplePopupDialogFragment()
            fragment.setWindowDimAmount(dimAmount)
            fragment.setTipText(tipText)
            // The value returned by mark replaces any earlier arguments of the fragment.
            fragment.arguments = fragment.mark(
                    targetRect,
                    targetAt,
                    popupAt,
                    horizontalDistance,
                    verticalDistance,
                    pointAtMargin)
            return fragment
        }
    }
}
