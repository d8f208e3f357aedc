/*
 * Wraps a TcPopupWindow that subclasses build in initPopupWindow, which is created lazily on the
 * first call to any method, including isShowing. Both show methods do nothing while the popup is
 * already showing, and dismiss does nothing while it is hidden.
 */
package com.ss.android.evvidex.course.ui.widget

import android.content.Context
import android.view.View
import android.widget.PopupWindow

abstract class BaseCourseFilterPopupWindow(val context: Context, val dismissListener: PopupWindow.OnDismissListener? = null) {

    protected val mPopupWindow: TcPopupWindow by lazy { initPopupWindow() }

    fun dismiss() {
        if (!mPopupWindow.isShowing()) return
        mPopupWindow.dismiss()
    }

    fun isShowing() = mPopupWindow.isShowing()

    abstract fun initPopupWindow(): TcPopupWindow

    open fun showAsDropDown(anchor: View?) {
        if (isShowing()) return

        mPopupWindow.showAsDropDown(anchor)
    }

    fun showAtLocation(anchor: View, gravity: Int, x: Int, y: Int) {
        if (isShowing()) return

        mPopupWindow.showAtLocation(anchor, gravity, x, y)
    }

}
