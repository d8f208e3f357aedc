/*
 * Wraps a subclass's content in a shared dialog layout that has a close icon. onCreate sets a
 * no-title style. onCreateView inflates the frame, lets the subclass fill its container through
 * addContentView, and after layout caps the width of the top space view. onViewCreated makes the
 * window background transparent and wires the close icon to dismiss the dialog. Subclasses choose
 * whether the icon shows through mShowCloseIcon and whether the width cap is always applied
 * through mUseMaxWidth.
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
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import rx.functions.Action1

abstract class InnerCloseIconDialogFragment: BaseDialogFragment() {

    /**
     * When true, the top space view is set to the three-quarter-screen width even if it measured
     * narrower.
     */
    open var mUseMaxWidth = false

    open val mShowCloseIcon = true;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE,0)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_inner_close_icon_dialog,container,false)
        // Subclasses inflate their views into the frame container here, before the view is
        // returned.
        addContentView(inflater,view.findViewById(R.id.inner_close_icon_dialog_fl_container))
        // Posted so it runs after layout, when measuredWidth holds a real value; read earlier, it
        // would still be 0.
        view.post {
            val spaceView = view.findViewById<View>(R.id.inner_close_s_top_space)
            val widthPixels = resources.displayMetrics.widthPixels;
            // Integer math: a screen 1080 pixels wide gives a cap of 810.
            val maxWidth = widthPixels * 3 / 4;
            if (spaceView.measuredWidth > maxWidth || mUseMaxWidth) {
                val layoutParams = spaceView.layoutParams
                layoutParams.width = maxWidth
                spaceView.layoutParams = layoutParams
            }
        }
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background means only the layout's own drawing shows around the
        // content.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val mCloseDialog =
            view.findViewById<View>(R.id.inner_close_icon_dialog_iv_close)
        mCloseDialog.noDoubleClick(Action1 {
            // Allowing state loss lets the close icon work even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        })
        // Visibility follows mShowCloseIcon, which subclasses may override.
        mCloseDialog.setVisible(mShowCloseIcon)
    }


    abstract fun addContentView(inflater: LayoutInflater, container: ViewGroup?)

}
