/*
 * A full-screen popup window that shows a titled vertical list with cancel and confirm controls.
 * The init block inflates the layout, wires the dismiss and confirm handlers, and sizes the window
 * to match its parent. Callers then supply the adapter, and optionally a layout manager or item
 * decorations, before showing it either as a dropdown below an anchor or at the bottom of the host
 * activity's content view. On confirm, confirmAction runs before the popup is dismissed.
 */
package com.ss.android.evvidex.publish.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R

import platform.android.extension.noDoubleClick

import rx.functions.Action0

class CommonListPopupView(val context: Context) : PopupWindow(context) {

    private val recyclerView: RecyclerView
    private val ivCancel: ImageView
    private val tvTitle: TextView
    private val tvConfirm: TextView

    private val popupWindow: LinearLayout
    var confirmAction: Action0? = null

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_common_list_popup_window, null)
        recyclerView = view.findViewById(R.id.rv_list)
        ivCancel = view.findViewById(R.id.iv_cancel)
        tvTitle = view.findViewById(R.id.tv_title)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        popupWindow = view.findViewById(R.id.popup_window_layout)

        // The window fills the screen, so a tap on the root layout acts as a tap outside the list
        // and dismisses the popup.
        popupWindow.setOnClickListener {
            dismiss()
        }
        // Vertical by default; setLayoutManager can replace this before or after showing.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        ivCancel.noDoubleClick { dismiss() }

        // While confirmAction is null, confirm does nothing and the popup stays open.
        tvConfirm.setOnClickListener {
            confirmAction?.let {
                it.call()
                dismiss()
            }
        }

        contentView = view

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true

        setBackgroundDrawable(null)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    fun show(anchor: View, xoff: Int, yoff: Int) {
        showAsDropDown(anchor, xoff, yoff)
    }

    fun showAtBottom() {

        // If the context is not an Activity, parent is null and the popup is never shown.
        val activity = context as? Activity
        val parent = activity?.window?.decorView?.findViewById<View>(android.R.id.content)

       parent?.run {
           // Measuring with unspecified specs gives the content its natural size before
           // positioning.
           contentView.measure(
               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
               View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
           )
           // With bottom gravity, the y offset of 100 places the popup 100 pixels above the bottom
           // edge, centred horizontally.
           showAtLocation(this, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
       }
    }
}
