/*
 * Builds dialogs with a shared frame and close icon. onCreateView inflates the frame, hands its
 * content container to the subclass's addContentView, then after layout caps that container at
 * three quarters of screen width. onViewCreated makes the window background transparent and wires
 * the close icon to dismiss, so subclasses supply only the content.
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

abstract class CloseIconDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme while dropping the title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_close_icon_dialog, container, false)
        val contentContainer = view.findViewById<ViewGroup>(R.id.close_icon_dialog_fl_container)
        addContentView(inflater, contentContainer)
        // Limit the content width to three quarters of the screen once it has been measured
        view.post {
            val contentContainer = view.findViewById<View>(R.id.close_icon_dialog_fl_container)
            // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives
            // 810.
            val maxWidth = resources.displayMetrics.widthPixels * 3 / 4
            if(contentContainer.measuredWidth > maxWidth){
                val layoutParams =  contentContainer.layoutParams
                layoutParams.width = maxWidth
                contentContainer.layoutParams = layoutParams
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        view.findViewById<View>(R.id.close_icon_dialog_iv_close).setOnClickListener {
            // Allowing state loss avoids an exception if the icon is tapped after the state is
            // saved.
            dismissAllowingStateLoss()
        }
    }

    abstract fun addContentView(inflater: LayoutInflater, container: ViewGroup?)
}
