/*
 * Wraps a subclass's content in a dialog layout that has a close icon overlaid on it. onCreate
 * sets a no-title style. onCreateView inflates the frame, lets the subclass fill the container,
 * and after layout caps the container's width at three quarters of the screen. onViewCreated makes
 * the window background transparent and makes the close icon dismiss the dialog.
 */
package com.ss.android.evvidex.common.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

abstract class OverlayCloseIconDialogFragment: BaseDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_close_icon_dialog,container,false)
        // Subclasses add their views to the frame container here.
        addContentView(inflater,view.findViewById(R.id.close_icon_dialog_fl_container))

        // Runs after layout so that measuredWidth is known.
        view.post(object : Runnable {
            override fun run() {
                val fl_container = view.findViewById<View>(R.id.close_icon_dialog_fl_container)
                val widthPixels = resources.displayMetrics.widthPixels;
                val maxWidth = widthPixels * 3 / 4;
                // The cap applies only when the container measured wider than the limit. For a
                // screen 1440 pixels wide the limit is 1080, and narrower content keeps its own
                // width.
                if (fl_container.measuredWidth > maxWidth) {
                    val layoutParams = fl_container.layoutParams
                    layoutParams.width = maxWidth
                    fl_container.layoutParams = layoutParams
                }
            }
        })
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val mCloseDialog =
            view.findViewById<View>(R.id.close_icon_dialog_iv_close)
        // A plain click listener is used here, and there is no visibility toggle, so the icon
        // stays as the layout defines it.
        mCloseDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
            }
        })
    }


    abstract fun addContentView(inflater: LayoutInflater, container: ViewGroup?)

}
