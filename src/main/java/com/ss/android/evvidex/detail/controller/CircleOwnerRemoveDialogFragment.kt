/*
 * Shows a confirm-or-cancel dialog for removing a circle owner and reports the user's choice to a
 * listener. onCreateDialog inflates a shared confirm layout, and initViews binds the views through
 * assignViews before it sets the texts and click handlers. The cancel button, the close icon and a
 * back-press or outside-touch cancel all end in onCancelClicked, while only the confirm button
 * calls onConfirmClicked. The base class passes in the listener, and it is kept only when it
 * implements the nested interface.
 */
package com.ss.android.evvidex.detail.controller

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

class CircleOwnerRemoveDialogFragment : BaseDialogFragment() {

    interface CircleOwnerRemoveDialogListener : BaseDialogListener {
        fun onCancelClicked()
        fun onConfirmClicked()
    }

    /**
     * A listener of any other type is ignored, so mListener keeps its previous value, which starts
     * as null.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        if (listener is CircleOwnerRemoveDialogListener) {
            mListener = listener
        }
    }

    private var mListener: CircleOwnerRemoveDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The double-bang throws if the fragment is not attached to an activity when the dialog is
        // built.
        val builder = AlertDialog.Builder(activity!!)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_base_confirm, null)
        builder.setView(view)
        // initViews must run after inflation, because it assigns the lateinit view fields that the
        // click handlers and text setters read.
        initViews(view)
        return builder.create()
    }

    private fun initViews(view: View) {
        assignViews(view)
        ivClose.setOnClickListener {
            this@CircleOwnerRemoveDialogFragment.dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }
        // The close icon is hidden, so its handler only fires if something later makes the icon
        // visible.
        ivClose.visibility = View.GONE
        tvTitle.text = resources.getString(R.string.circle_owner_remove_dialog_title)
        tvMessage.text = resources.getString(R.string.circle_owner_remove_dialog_content)
        tvConfirm.text = resources.getString(R.string.circle_owner_remove_dialog_confirm)
        tvConfirm.setOnClickListener {
            // Confirm notifies the listener before dismissing, while cancel and close dismiss
            // first and then notify.
            mListener?.onConfirmClicked()
            this@CircleOwnerRemoveDialogFragment.dismissAllowingStateLoss()
        }
        tvCancel.text = resources.getString(R.string.circle_owner_remove_dialog_cancel)
        tvCancel.setOnClickListener {
            this@CircleOwnerRemoveDialogFragment.dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by back press or outside touch, so these
     * paths also report onCancelClicked; the buttons dismiss the dialog instead of cancelling it.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mListener?.onCancelClicked()
    }

    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private fun assignViews(view: View) {
        ivClose = view.findViewById(R.id.close_dialog_iv)
        tvTitle = view.findViewById(R.id.title_dialog_tv)
        tvMessage = view.findViewById(R.id.message_dialog_tv)
        tvConfirm = view.findViewById(R.id.confirm_dialog_tv)
        tvCancel = view.findViewById(R.id.cancel_dialog_tv)
    }

    companion object {
        @JvmStatic
        fun newInstance(cancelable: Boolean): CircleOwnerRemoveDialogFragment {
            val dialogFragment = CircleOwnerRemoveDialogFragment()
            val args = Bundle()
            // The cancelable flag travels in the arguments bundle, so it survives fragment
            // re-creation.
            BaseDialogFragment.putCancelableParam(args, cancelable)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
