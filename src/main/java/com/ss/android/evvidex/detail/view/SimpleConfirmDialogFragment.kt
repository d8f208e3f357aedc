/*
 * Shows a confirm dialog with a description plus cancel and confirm buttons, no close icon and
 * maximum width. make puts the description in the arguments Bundle that parseArgs reads back, and
 * sets the confirm callback directly as a field.
 */
package com.ss.android.evvidex.detail.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.InnerCloseIconDialogFragment

import platform.util.action.Action0

@PageName("simple_confirm_dialog")
class SimpleConfirmDialogFragment : InnerCloseIconDialogFragment() {

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // Missing arguments or a missing desc key leave mDesc empty, so addContentView keeps the
        // layout's own text.
        args?.let {
            mDesc = it.getString("desc", "")
        }
    }

    override val mShowCloseIcon: Boolean
        get() = false


    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        // With a container and attachToRoot true, inflate returns the container, which the lookups
        // below then search.
        val rootView = inflater.inflate(R.layout.layout_simple_confirm, container, true)

        // Blank text, such as only spaces, is treated the same as no description.
        if (!mDesc.isNullOrBlank()) {
            val tvDesc = rootView.findViewById<TextView>(R.id.simple_confirm_tv_desc)
            tvDesc.text = mDesc
        }
        rootView.findViewById<View>(R.id.feishu_auth_dialog_tv_cancel).setOnClickListener {
            this@SimpleConfirmDialogFragment.dismiss()
        }
        // The callback runs before the dialog is dismissed; a null callback just dismisses.
        rootView.findViewById<View>(R.id.feishu_auth_dialog_tv_confirm).setOnClickListener {
            confirmAction?.action()
            this@SimpleConfirmDialogFragment.dismiss()
        }
    }

    override var mUseMaxWidth = true

    private var mDesc: String? = ""

    var confirmAction: Action0? = null

    companion object {
        fun make(desc: String, confirm: Action0): SimpleConfirmDialogFragment {
            val fragment = SimpleConfirmDialogFragment()
            val args = Bundle()
            args.putString("desc", desc)
            fragment.arguments = args
            fragment.confirmAction = confirm
            return fragment
        }

    }

}
