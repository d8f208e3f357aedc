/*
 * Wraps a subclass's content in a dialog layout that has no close icon, with a no-title style.
 * After layout, it caps the container's width at three quarters of the screen width. It does not
 * change the window background and adds no handlers of its own.
 */
package com.ss.android.evvidex.common.util

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

abstract class OverlayDialogFragment: BaseDialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This is a different layout, but its container uses the same id as the close-icon
        // variant.
        val view = inflater.inflate(R.layout.dialog_no_icon_dialog,container,false)
        addContentView(inflater,view.findViewById(R.id.close_icon_dialog_fl_container))

        view.post(object : Runnable {
            override fun run() {
                val fl_container = view.findViewById<View>(R.id.close_icon_dialog_fl_container)
                val widthPixels = resources.displayMetrics.widthPixels;
                val maxWidth = widthPixels * 3 / 4;
                // Only content wider than the limit is narrowed. On a screen 720 pixels wide the
                // limit is 540.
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
        // Adds nothing beyond the base class.
        super.onViewCreated(view, savedInstanceState)
    }


    abstract fun addContentView(inflater: LayoutInflater, container: ViewGroup?)

}
