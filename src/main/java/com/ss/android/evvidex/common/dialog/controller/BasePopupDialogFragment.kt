/*
 * Shows a transparent, undimmed popup dialog pinned to a rectangle on screen, with an arrow on the
 * side that faces that rectangle. Callers pack the rect, two corners, the offsets and the arrow
 * margin into a Bundle with mark and set it as the fragment's arguments. onCreate reads them back
 * into fields. onCreateDialog turns those fields into a window offset and gravity through
 * calWindowLocation, while onCreateView wraps the subclass content in the shared layout and keeps
 * only the arrow that matches popupAt.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import java.io.Serializable

import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.util.tuple.Tuple3

/**
 * 类 名: BasePopupDialogFragment
 * 功能描述:[popupAt]相对[targetRect]的位置，确定弹窗显示的方向，再根据[horizontalDistance]和[verticalDistance]结合targetRect确定show在哪个位置。
 */

abstract class BasePopupDialogFragment : DialogFragment() {

    /**
     * Names a corner of a rectangle; ord is the integer form that mark writes to the Bundle and
     * onCreate reads back.
     */
    enum class ControlPoint(val ord: Int) : Serializable {
        LEFT_TOP(1),
        RIGHT_TOP(2),
        LEFT_BOTTOM(3),
        RIGHT_BOTTOM(4);

        companion object {
            @JvmStatic
            fun fromInt(ord: Int): ControlPoint {
                // Any value outside 1..4, including the 0 that getInt returns for a missing key,
                // falls back to LEFT_TOP.
                return when (ord) {
                    1 -> LEFT_TOP
                    2 -> RIGHT_TOP
                    3 -> LEFT_BOTTOM
                    4 -> RIGHT_BOTTOM
                    else -> LEFT_TOP
                }
            }
        }
    }

    /**
     * targetAt picks which corner of this rect the popup attaches to, and popupAt picks which
     * corner of the popup sits on that point.
     */
    private var targetRect = Rect()
    private var targetAt = ControlPoint.LEFT_TOP
    private var popupAt = ControlPoint.LEFT_TOP
    /**
     * Pixel offsets added to the chosen rect corner before the window position is derived;
     * positive values move right and down.
     */
    private var horizontalDistance = 0
    private var verticalDistance = 0
    /**
     * Overwritten in onCreate from the pointAtMargin key, so a Bundle without that key yields 0
     * rather than 24.
     */
    private var arrowMargin = 24

    protected abstract fun getContentView(): View?

    protected fun mark(
        rect: Rect,
        targetAt: ControlPoint = ControlPoint.LEFT_BOTTOM,
        popupAt: ControlPoint = ControlPoint.LEFT_TOP,
        horizontalDistance: Int,
        verticalDistance: Int,
        arrowMargin: Int
    ): Bundle {
        // Only builds the Bundle; the caller still has to assign it to arguments. The arrow margin
        // goes under pointAtMargin, the key onCreate reads.
        return Bundle().apply {
            putParcelable("targetRect", rect)
            putInt("targetAt", targetAt.ord)
            putInt("popupAt", popupAt.ord)
            putInt("horizontalDistance", horizontalDistance)
            putInt("verticalDistance", verticalDistance)
            putInt("pointAtMargin", arrowMargin)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must be set before onCreate, or !! throws; a missing rect becomes an empty
        // Rect at the origin.
        arguments!!.run {
            targetRect = getParcelable<Rect>("targetRect") ?: Rect()
            targetAt = ControlPoint.fromInt(getInt("targetAt") )
            popupAt = ControlPoint.fromInt(getInt("popupAt"))
            horizontalDistance = getInt("horizontalDistance")
            verticalDistance = getInt("verticalDistance")
            arrowMargin = getInt("pointAtMargin")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_base_popup_dialog, container, false)
        val viewContainer: RelativeLayout = root.findViewById(R.id.view_container)
        getContentView()?.run { viewContainer.addView(this) }

        adjustInflatedView(root)
        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window gravity decides which screen edges x and y are measured from, so the offset and
        // the gravity from calWindowLocation only make sense together.
        dialog.window?.run {
            val (locationX, locationY, locationGravity) = calWindowLocation()
            attributes = attributes.apply {
                x = locationX!!
                y = locationY!!
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            setDimAmount(0f)
            setGravity(locationGravity!!)
            // requestFeature has to run before the dialog's content view is set, which
            // DialogFragment does after onCreateDialog returns.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    /**
     * 从fragment_base_popup_dialog.xml中，根据[popupAt]隐藏不需要的指示箭头，
     * 并把保留的箭头对齐到view_container的起始或结束位置
     */
    private fun adjustInflatedView(viewRoot: View) {
        val container = viewRoot as RelativeLayout
        // If either arrow view is missing from the layout, the layout is left unchanged.
        val popupViewTop: View = container.findViewByIdCompat(R.id.rl_top) ?: return
        val viewPopupBottom: View = container.findViewByIdCompat(R.id.rl_bottom) ?: return
        // A top corner for popupAt means the popup extends down from the anchor point, so only the
        // top arrow stays; a bottom corner keeps only the bottom arrow. Left or right decides
        // whether the arrow is inset arrowMargin from the container's start or end.
        when (popupAt) {
            ControlPoint.LEFT_TOP -> {
                viewPopupBottom.setVisible(false)
                val lp = popupViewTop.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_START, R.id.view_container)
                lp.setMarginStart(arrowMargin)

                container.run {
                    // Removing and re-adding the view applies the edited params; it also moves the
                    // arrow to the end of the child order, so it draws above its siblings.
                    removeView(popupViewTop)
                    addView(popupViewTop, lp)
                }
            }
            ControlPoint.RIGHT_TOP -> {
                viewPopupBottom.setVisible(false)
                val lp = popupViewTop.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_END, R.id.view_container)
                lp.setMarginEnd(arrowMargin)

                container.run {
                    removeView(popupViewTop)
                    addView(popupViewTop, lp)
                }
            }
            ControlPoint.LEFT_BOTTOM -> {
                popupViewTop.setVisible(false)
                val lp = viewPopupBottom.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_START, R.id.view_container)
                lp.setMarginStart(arrowMargin)

                container.run {
                    removeView(viewPopupBottom)
                    addView(viewPopupBottom, lp)
                }
            }
            ControlPoint.RIGHT_BOTTOM -> {
                popupViewTop.setVisible(false)
                val lp = viewPopupBottom.layoutParams as RelativeLayout.LayoutParams
                lp.addRule(RelativeLayout.ALIGN_END, R.id.view_container)
                lp.setMarginEnd(arrowMargin)

                container.run {
                    removeView(viewPopupBottom)
                    addView(viewPopupBottom, lp)
                }
            }
        }
    }

    /**
     * 根据[popupAt]，这里要把[targetAt]的Location -> DialogFragment window的Location
     */
    private fun calWindowLocation(): Tuple3<Int, Int, Int> {
        var startX = 0
        var startY = 0
        when(targetAt) {
            ControlPoint.LEFT_TOP -> {
                startX = targetRect.left
                startY = targetRect.top
            }
            ControlPoint.RIGHT_TOP -> {
                startX = targetRect.right
                startY = targetRect.top
            }
            ControlPoint.LEFT_BOTTOM -> {
                startX = targetRect.left
                startY = targetRect.bottom
            }
            ControlPoint.RIGHT_BOTTOM -> {
                startX = targetRect.right
                startY = targetRect.bottom
            }
        }
        startX += horizontalDistance
        startY += verticalDistance

        // Screen size comes from the application's default display and is what END and BOTTOM
        // offsets are measured against.
        val wm = EvviDexApplication.instance().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // With END gravity x counts from the right edge and with BOTTOM gravity y counts from the
        // bottom, so those cases subtract from the screen size. Example: width 1080, targetAt
        // RIGHT_BOTTOM on a rect with right 900 and bottom 400, no offsets, popupAt RIGHT_TOP
        // gives x 180, y 400 and END|TOP, putting the popup's top right corner on that point.
        return when (popupAt) {
            ControlPoint.LEFT_TOP -> Tuple3(startX, startY, Gravity.START or Gravity.TOP)
            ControlPoint.RIGHT_TOP -> Tuple3(screenWidth - startX, startY, Gravity.END or Gravity.TOP)
            ControlPoint.LEFT_BOTTOM -> {
                val y = screenHeight - startY
                Tuple3(startX, y, Gravity.START or Gravity.BOTTOM)
            }
            ControlPoint.RIGHT_BOTTOM -> {
                val y = screenHeight - startY
                Tuple3(screenWidth - startX, y, Gravity.END or Gravity.BOTTOM)
            }
        }
    }
}
