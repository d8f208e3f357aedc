/*
 * Shows a fixed-layout alert dialog with a close icon, a confirm button and a cancel button, and
 * reports the user's choice to a listener. The listener arrives through onReceiveDialogListener
 * and is kept only when it implements the nested DialogListener. Close and cancel both end in
 * onCancelClicked, and a system cancel does too. The dialog ignores outside touches and is made
 * non-cancelable once its activity exists.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import kotlin.jvm.JvmStatic

@PageName("cellphone_conflict_popover")
class GotoBindConflictDialogFragment : BaseDialogFragment() {
    private lateinit var ivClose: ImageView
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView

    private var mListener: DialogListener? = null

    /**
     * Callbacks for the two outcomes; close and the cancel button share onCancelClicked.
     */
    interface DialogListener : BaseDialogFragment.BaseDialogListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        // Listeners of other types are ignored, so mListener stays null and clicks only dismiss.
        if (listener is DialogListener) {
            mListener = listener
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(cancelable: Boolean): GotoBindConflictDialogFragment {
            val fragment = GotoBindConflictDialogFragment()
            val arguments = Bundle()
            // The flag is stored for the base class, but onActivityCreated later sets isCancelable
            // to false.
            putCancelableParam(arguments, cancelable)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The non-null assertion throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(activity!!)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_mobile_bind_conflict, null)
        builder.setView(contentView)
        initViews(contentView)
        return builder.create()
    }

    private fun assignViews(contentView: View) {
        ivClose = contentView.findViewById(R.id.close_dialog_iv)
        tvConfirm = contentView.findViewById(R.id.confirm_dialog_tv)
        tvCancel = contentView.findViewById(R.id.cancel_dialog_tv)
    }

    private fun initViews(contentView: View) {
        assignViews(contentView)
        ivClose.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }
        // Confirm notifies before dismissing, while close and cancel dismiss first.
        tvConfirm.setOnClickListener {
            mListener?.onConfirmClicked()
            dismissAllowingStateLoss()
        }
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This reports any system cancel as a cancel click as well.
        mListener?.onCancelClicked()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Set after the dialog exists, so back presses and outside touches cannot dismiss it.
        isCancelable = false
    }
}
