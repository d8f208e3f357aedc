/*
 * Shows a dialog where the user must tick an agreement checkbox before confirming. onCreateDialog
 * inflates the layout into an AlertDialog and wires all clicks through initViews. The host's
 * listener arrives through onReceiveDialogListener and is kept only if it is a DialogListener.
 * Confirm reaches onConfirmClicked only while the checkbox is checked. The close icon and onCancel
 * report onCancelClicked. The checkbox state drives both its icon and the confirm button's
 * background.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.fragment.PageName

import kotlin.jvm.JvmStatic

import platform.android.util.ToastUtils

/**
 * 反注册弹窗
 */
@PageName("unregister_popover")
class UnregisterDialogFragment : BaseDialogFragment() {

    private var mListener: DialogListener? = null

    interface DialogListener : BaseDialogListener {
        fun onConfirmClicked()
        fun onCancelClicked()
    }

    /**
     * A listener of any other type is ignored and mListener keeps its earlier value.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        if (listener is DialogListener) {
            mListener = listener
        }
    }

    /**
     * These lateinit views are assigned in initViews during onCreateDialog; every click handler
     * reads them.
     */
    private lateinit var ivClose: ImageView
    private lateinit var tvConfirm: TextView
    private lateinit var tvUserAgreement: TextView
    private lateinit var userAgreementView: CheckedTextView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_unregister, null)
        builder.setView(view)
        initViews(view)
        return builder.create()
    }

    private fun assignViews(view: View) {
        ivClose = view.findViewById(R.id.close_dialog_iv)
        tvConfirm = view.findViewById(R.id.confirm_dialog_tv)
        tvUserAgreement = view.findViewById(R.id.tv_user_agreement)
    }


    private fun initViews(view: View) {
        assignViews(view)

        ivClose.setOnClickListener {
            // dismissAllowingStateLoss lets the dismissal go ahead even after the host's state has
            // been saved.
            dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }

        // Assigned before the first updateCheckedButton call and before any click handler reads
        // it.
        userAgreementView = view.findViewById(R.id.user_agreement_checkbox)
        userAgreementView.setOnClickListener {
            // The handler flips the checked state itself, then refreshes the icon and the confirm
            // background.
            userAgreementView.isChecked = !userAgreementView.isChecked
            updateCheckedButton()
            if (userAgreementView.isChecked) {
                tvConfirm.background = resources.getDrawable(R.drawable.bg_i_know_btn)
            } else {
                tvConfirm.background = resources.getDrawable(R.drawable.bg_i_dont_know_btn)
            }
        }
        // Syncs the checkbox icon with its checked state from the layout; the confirm background
        // keeps the layout's value until the first toggle.
        updateCheckedButton()

        tvConfirm.setOnClickListener {
            // While unchecked, confirming only shows a toast; the dialog stays open and the
            // listener is not called.
            if (!userAgreementView.isChecked) {
                ToastUtils.showLowerCenter("尚未同意“用户协议”")
                return@setOnClickListener
            }
            mListener?.onConfirmClicked()
            dismissAllowingStateLoss()
        }

        tvUserAgreement.setOnClickListener {
            // Does nothing when the fragment has no activity; otherwise opens the agreement page
            // in WebViewActivity and passes this dialog's pageName.
            activity?.run {
                val intent = WebViewActivity.makeIntent(
                        "https://protocol.app.example/user-agreement",
                        "",
                        pageName
                )
                intent.setClass(this, WebViewActivity::class.java)
                startActivity(intent)
            }
        }


    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        mListener?.onCancelClicked()
    }

    private fun updateCheckedButton() {
        // With no context the icon is left unchanged.
        context?.run {
            if (userAgreementView.isChecked) {
                val checkedDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_agreement_checked)
                userAgreementView.setCompoundDrawablesWithIntrinsicBounds(checkedDrawable, null, null, null)
            } else {
                val uncheckedDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_agreement_unchecked)
                userAgreementView.setCompoundDrawablesWithIntrinsicBounds(uncheckedDrawable, null, null, null)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(cancelable: Boolean): UnregisterDialogFragment {
            val fragment = UnregisterDialogFragment()
            val bundle  = Bundle()
            // The cancelable flag is stored in the arguments through the base class helper.
            BaseDialogFragment.putCancelableParam(bundle, cancelable)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onActivityCreated( savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both calls run after super.onActivityCreated, so they override any earlier setting:
        // outside touches and back presses do not cancel this dialog.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false
    }
}
