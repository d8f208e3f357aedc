/*
 * Builds a confirmation dialog from an inflated layout, fills its title, message and button labels
 * from string resources, and reports taps to an optional listener. The listener is handed over
 * through onReceiveDialogListener and kept only if it implements the nested interface; otherwise
 * every callback is skipped through the null-safe calls. newInstance puts the cancelable flag into
 * the arguments bundle through the base class helper.
 */
package com.ss.android.evvidex.antcertificate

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

class CertificateConfirmDialogFragment : BaseDialogFragment() {

  interface CertificateConfirmDialogListener : BaseDialogListener {
    fun onCancelClicked()
    fun onConfirmClicked()
  }

  private var mListener: CertificateConfirmDialogListener? = null

  private lateinit var ivClose: ImageView
  private lateinit var tvTitle: TextView
  private lateinit var tvMessage: TextView
  private lateinit var tvConfirm: TextView
  private lateinit var tvCancel: TextView

  /**
   * A listener of any other type is ignored, so mListener stays as it was, which is null if none
   * matched.
   */
  override fun onReceiveDialogListener(listener: BaseDialogListener?) {
    if (listener is CertificateConfirmDialogListener) {
      mListener = listener
    }
  }

  /**
   * Throws if the fragment is not attached, because activity is forced non-null; views are wired
   * before create, so the lateinit fields are set before any click can arrive.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(activity!!)
    val inflater = LayoutInflater.from(activity!!)
    val dialogView = inflater.inflate(R.layout.dialog_base_confirm, null)

    builder.setView(dialogView)

    initViews(dialogView)

    return builder.create()
  }

  private fun assignViews(dialogView: View) {
    ivClose = dialogView.findViewById(R.id.close_dialog_iv)
    tvTitle = dialogView.findViewById(R.id.title_dialog_tv)
    tvMessage = dialogView.findViewById(R.id.message_dialog_tv)
    tvConfirm = dialogView.findViewById(R.id.confirm_dialog_tv)
    tvCancel = dialogView.findViewById(R.id.cancel_dialog_tv)
  }

  private fun initViews(dialogView: View) {
    assignViews(dialogView)

    // The close icon and the cancel button both dismiss first and then report cancel, while
    // confirm reports before dismissing.
    ivClose.setOnClickListener {
      dismissAllowingStateLoss()
      mListener?.onCancelClicked()
    }

    tvTitle.text = resources.getString(R.string.certificate_notice_dialog_title)
    tvMessage.text = resources.getString(R.string.certificate_notice_dialog_message)

    tvConfirm.text = resources.getString(R.string.certificate_notice_dialog_confirm)
    tvConfirm.setOnClickListener {
      mListener?.onConfirmClicked()
      dismissAllowingStateLoss()
    }

    tvCancel.text = resources.getString(R.string.certificate_notice_dialog_cancel)
    tvCancel.setOnClickListener {
      dismissAllowingStateLoss()
      mListener?.onCancelClicked()
    }
  }

  /**
   * Covers cancelling through the dialog itself, such as a back press, and reports it the same way
   * as the cancel button.
   */
  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    mListener?.onCancelClicked()
  }

  companion object {
    @JvmStatic
    fun newInstance(cancelable: Boolean): CertificateConfirmDialogFragment {
      val fragment = CertificateConfirmDialogFragment()
      val bundle = Bundle()
      putCancelableParam(bundle, cancelable)

      fragment.arguments = bundle
      return fragment
    }
  }

}
