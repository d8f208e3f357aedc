/*
 * Shows a confirmation dialog with a cancel and a confirm choice, inflating its layout into the
 * container handed over by the base class's addContentView. Cancel only dismisses; confirm runs
 * the optional action first.
 */
package com.ss.android.evvidex.detail.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.InnerCloseIconDialogFragment
import platform.util.action.Action0

class FeishuAuthConfirmDialog : InnerCloseIconDialogFragment() {
    var action: Action0? = null

    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        val root = inflater.inflate(R.layout.layout_feishu_auth_confirm, container, true)
        val cancel: View = root.findViewById(R.id.feishu_auth_dialog_tv_cancel)
        cancel.setOnClickListener{
            dismiss()
        }
        val confirm : View = root.findViewById(R.id.feishu_auth_dialog_tv_confirm)
        confirm.setOnClickListener{
            // The action is optional. When it is null, confirm behaves like cancel. It runs before
            // dismiss, so the action still sees the dialog attached.
            action?.action()
            dismiss()
        }
    }

    override var mUseMaxWidth = true
}
