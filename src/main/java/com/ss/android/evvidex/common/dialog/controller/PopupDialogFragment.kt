/*
 * Shows a borderless dialog with a text bubble pinned next to a target view on screen. Builder
 * measures the target's screen rectangle and packs it into the fragment arguments along with the
 * options, and onCreate reads them back into fields. onCreateDialog then turns those fields into
 * window gravity and offsets via calWindowLocation. onCreateView sizes the text for the line count
 * and keeps only the triangle on the side the bubble is anchored from. Any tap on the bubble
 * dismisses it, and onDismiss then runs whenDismiss.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.view.explore.HeaderUtils

import java.io.Serializable

import kotlin.jvm.JvmStatic

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.util.tuple.Tuple3

class PopupDialogFragment : DialogFragment() {
    private var text = ""
    /**
     * Target bounds in screen pixels, as captured by Builder.build.
     */
    private var targetRect = Rect()
    private var targetAt = ControlPoint.LEFT_TOP
    private var popupAt = ControlPoint.LEFT_TOP
    private var horizontalDistance = 0
    private var verticalDistance = 0

    private var dimAmount = 0f
    /**
     * Not stored in the arguments, so a fragment the system recreates starts with this null.
     */
    var whenDismiss: (() -> Unit)? = null
    /**
     * In dp; both the triangle margin and the anchor inset on the target convert it with
     * HeaderUtils.dp2px, so the triangle tip lines up with the anchor point.
     */
    private var pointAtMargin = 24
    private var mLines = 1

    /**
     * ord is the value written to the Bundle, because the arguments hold ints rather than enum
     * instances.
     */
    enum class ControlPoint(val ord: Int) : Serializable {
        LEFT_TOP(1),
        RIGHT_TOP(2),
        LEFT_BOTTOM(3),
        RIGHT_BOTTOM(4);

        companion object {
            @JvmStatic
            fun fromInt(ord: Int): ControlPoint = when (ord) {
                1 -> LEFT_TOP
                2 -> RIGHT_TOP
                3 -> LEFT_BOTTOM
                4 -> RIGHT_BOTTOM
                else -> LEFT_TOP
            }
        }
    }

    /**
     * Defaults hang the bubble's top-left corner under the target's bottom-left corner. Because
     * defaulted parameters come before the required distances, callers must name the distance
     * arguments.
     */
    class Builder(
        val text: String,
        val target: View,
        val targetAt: ControlPoint = ControlPoint.LEFT_BOTTOM,
        val popupAt: ControlPoint = ControlPoint.LEFT_TOP,
        val horizontalDistance: Int,
        val verticalDistance: Int
    ) {

        /**
         * Unlike the other options, this one is never put in the Bundle and is handed to the
         * instance directly in build.
         */
        private var dimAmount: Float = 0f
        var pointAtMargin = 24
        var lines: Int = 1

        fun setWindowDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        fun pointAtMargin(margin: Int): Builder {
            this.pointAtMargin = margin
            return this
        }

        fun build(): PopupDialogFragment {
            val rootLocation = intArrayOf(0, 0)
            // Call build only after the target is laid out, or its location and measured size are
            // zero. A target at (100,400) measuring 200x50 gives Rect(100,400,300,450).
            target.getLocationOnScreen(rootLocation)
            val targetRect = Rect(
                rootLocation[0],
                rootLocation[1],
                rootLocation[0] + target.measuredWidth,
                rootLocation[1] + target.measuredHeight
            )
            val dialogFragment = PopupDialogFragment()
            val args = Bundle()
            args.putString("text", text)
            args.putParcelable("targetRect", targetRect)
            args.putInt("targetAt", targetAt.ord)
            args.putInt("popupAt", popupAt.ord)
            args.putInt("horizontalDistance", horizontalDistance)
            args.putInt("verticalDistance", verticalDistance)
            args.putInt("pointAtMargin", pointAtMargin)
            args.putInt("lines", lines)
            dialogFragment.arguments = args
            // This value lives only on the instance, so a restored fragment falls back to a dim of
            // 0.
            dialogFragment.setWindowDimAmount(dimAmount)
            return dialogFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the field defaults stay: empty text, empty rect, LEFT_TOP and a
        // margin of 24.
        arguments?.let {
            text = it.getString("text", "")
            targetRect = it.getParcelable("targetRect") ?: Rect()
            targetAt = ControlPoint.fromInt(it.getInt("targetAt"))
            popupAt = ControlPoint.fromInt(it.getInt("popupAt"))
            horizontalDistance = it.getInt("horizontalDistance")
            verticalDistance = it.getInt("verticalDistance")
            pointAtMargin = it.getInt("pointAtMargin")
            // If the key is missing this gives 0, which the mLines > 1 check treats as one line.
            mLines = it.getInt("lines")
        }
    }

    private fun setWindowDimAmount(dimAmount: Float) {
        this.dimAmount = dimAmount
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.fragment_popup_dialog, container, false)
        adjustInflatedView(contentView)
        initViews(contentView)
        return contentView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // DialogFragment calls this after onCreate, so the target fields are already filled in.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            val (x, y, gravity) = calWindowLocation()
            val attr: WindowManager.LayoutParams = it.attributes
            // x and y are distances from the edges that the gravity names, not absolute
            // coordinates.
            attr.x = x!!
            attr.y = y!!
            attr.run {
                // Wrap-content keeps the window the size of the bubble, so the gravity corner is
                // the bubble's corner.
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            it.attributes = attr
            it.setDimAmount(dimAmount)
            it.setGravity(gravity!!)
            // A window feature must be requested before content is added to the window.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            // With a transparent background, only the bubble drawable shows.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    private fun adjustInflatedView(view: View) {
        // The layout root must be a RelativeLayout, or this cast throws.
        val rootView = view as RelativeLayout
        val textView = rootView.findViewById<TextView>(R.id.tv_text)
        textView.text = text
        val layoutParams = textView.layoutParams
        // Height is 28dp for one line plus 15dp for each extra line, so 3 lines give 28 + 2×15 =
        // 58dp.
        val singleHeight =
            UiUtils.dip2Px(EvviDexApplication.instance(), 28f).toInt()
        if (mLines > 1) {
            layoutParams.height =
                singleHeight + (mLines - 1) * UiUtils.dip2Px(
                    EvviDexApplication.instance(),
                    15f
                ).toInt()
        }
        textView.layoutParams = layoutParams
        // If the layout lacks either triangle, the text is still set but no triangle is adjusted.
        val topTriangle = rootView.findViewById<View>(R.id.rl_top) ?: return
        val bottomTriangle = rootView.findViewById<View>(R.id.rl_bottom) ?: return
        // Top corners keep the upward triangle and bottom corners keep the downward one, inset
        // from the matching text edge by pointAtMargin.
        when (popupAt) {
            ControlPoint.LEFT_TOP -> {
                bottomTriangle.setVisible(false)
                (topTriangle.layoutParams as RelativeLayout.LayoutParams).let {
                    it.addRule(RelativeLayout.ALIGN_START, R.id.tv_text)
                    it.marginStart =
                        HeaderUtils.dp2px(context, pointAtMargin)
                    // Removing the view and adding it back with the changed params makes the
                    // RelativeLayout lay it out under the new rule.
                    rootView.removeView(topTriangle)
                    rootView.addView(topTriangle, it)
                }
            }
            ControlPoint.RIGHT_TOP -> {
                bottomTriangle.setVisible(false)
                (topTriangle.layoutParams as RelativeLayout.LayoutParams).let {
                    it.addRule(RelativeLayout.ALIGN_END, R.id.tv_text)
                    it.marginEnd =
                        HeaderUtils.dp2px(context, pointAtMargin)
                    rootView.removeView(topTriangle)
                    rootView.addView(topTriangle, it)
                }
            }
            ControlPoint.LEFT_BOTTOM -> {
                topTriangle.setVisible(false)
                (bottomTriangle.layoutParams as RelativeLayout.LayoutParams).let {
                    it.addRule(RelativeLayout.ALIGN_START, R.id.tv_text)
                    it.marginStart =
                        HeaderUtils.dp2px(context, pointAtMargin)
                    rootView.removeView(bottomTriangle)
                    rootView.addView(bottomTriangle, it)
                }
            }
            ControlPoint.RIGHT_BOTTOM -> {
                topTriangle.setVisible(false)
                (bottomTriangle.layoutParams as RelativeLayout.LayoutParams).let {
                    it.addRule(RelativeLayout.ALIGN_END, R.id.tv_text)
                    it.marginEnd =
                        HeaderUtils.dp2px(context, pointAtMargin)
                    rootView.removeView(bottomTriangle)
                    rootView.addView(bottomTriangle, it)
                }
            }
        }
    }

    fun initViews(view: View) {
        // Allowing state loss avoids an exception if the tap comes after the host saved its state.
        view.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Returns the x offset, the y offset and the gravity for the dialog window.
     */
    private fun calWindowLocation(): Tuple3<Int, Int, Int> {
        // 背景点在屏幕中的坐标
        val pointXOfScreen: Int
        val pointYOfScreen: Int

        val pointMargin = HeaderUtils.dp2px(context, pointAtMargin)

        // The anchor is the chosen corner of targetRect, moved inward horizontally by the margin.
        when (targetAt) {
            ControlPoint.LEFT_TOP -> {
                pointXOfScreen = pointMargin + targetRect.left
                pointYOfScreen = targetRect.top
            }
            ControlPoint.RIGHT_TOP -> {
                pointXOfScreen = targetRect.right - pointMargin
                pointYOfScreen = targetRect.top

            }
            ControlPoint.LEFT_BOTTOM -> {
                pointXOfScreen = pointMargin + targetRect.left
                pointYOfScreen = targetRect.bottom

            }
            ControlPoint.RIGHT_BOTTOM -> {
                pointXOfScreen = targetRect.right - pointMargin
                pointYOfScreen = targetRect.bottom
            }

        }
        // 背景图相对于pointOfScreen需要的偏移
        var offsetX =
            pointXOfScreen + horizontalDistance
        var offsetY =
            pointYOfScreen + verticalDistance

        // The screen size is needed only to flip offsets when the gravity is END or BOTTOM.
        val wm = EvviDexApplication.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Point()
        wm.defaultDisplay.getSize(screenSize)
        val screenWidth = screenSize.x
        val screenHeight = screenSize.y

        val gravity: Int
        // popupAt picks the bubble corner placed at the offset. With END gravity, x counts from
        // the right edge, so 148 on a 1080-wide screen becomes 932.
        when (popupAt) {
            ControlPoint.LEFT_TOP -> {
                gravity = android.view.Gravity.START or android.view.Gravity.TOP
            }
            ControlPoint.RIGHT_TOP -> {
                offsetX = screenWidth - offsetX
                gravity = android.view.Gravity.END or android.view.Gravity.TOP

            }
            ControlPoint.LEFT_BOTTOM -> {
                offsetY = screenHeight - offsetY
                gravity = android.view.Gravity.START or android.view.Gravity.BOTTOM

            }
            ControlPoint.RIGHT_BOTTOM -> {
                offsetX = screenWidth - offsetX
                offsetY = screenHeight - offsetY
                gravity = android.view.Gravity.END or android.view.Gravity.BOTTOM
            }
        }

        return Tuple3(offsetX, offsetY, gravity)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal; if no callback is set, nothing more
        // happens.
        whenDismiss?.invoke()
    }
}
