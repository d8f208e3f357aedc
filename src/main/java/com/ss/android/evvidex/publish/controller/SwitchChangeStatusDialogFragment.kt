package com.ss.android.evvidex.publish.controller

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

/**
 * Bottom sheet that turns a publish switch on or off; the listener hears the choice, and cancel
 * only closes the sheet.
 */
class SwitchChangeStatusDialogFragment : BaseDialogFragment() {
    private var listener: SwitchChangeStatusListener? = null

    interface SwitchChangeStatusListener : BaseDialogListener {
        fun open()
        fun close()
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is SwitchChangeStatusListener) {
            this.listener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_switch_change_status, container, false)
        view.findViewById<View>(R.id.switch_status_open).setOnClickListener {
            listener?.open()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.switch_status_close).setOnClickListener {
            listener?.close()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.switch_status_cancel).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(0))
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
        return dialog
    }
}
