/*
 * Shows a dialog that cannot be cancelled, asking the user to accept a new protocol. It has a
 * checkbox, a link that opens the protocol page in a web view, a continue button and a close
 * button. Results go to a ProtocolDialogListener, which is set only when the listener passed to
 * onReceiveDialogListener implements that interface; otherwise clicks just dismiss the dialog.
 * Views are bound lazily by id from the inflated layout, so click handlers are attached in
 * onViewCreated, after inflation.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

import rx.functions.Action1

class SignNewProtocolDialogFragment : BaseDialogFragment() {


    companion object {
        /**
         * Builds an instance with the referer stored in its arguments under "referer".
         */
        @JvmStatic
        fun makeFragment(pageRefer: String): SignNewProtocolDialogFragment {
            val fragment = SignNewProtocolDialogFragment()
            val bundle = Bundle()
            bundle.putString("referer", pageRefer)
            fragment.arguments = bundle
            return fragment
        }
    }

    interface ProtocolDialogListener : BaseDialogListener {
        fun onCloseDialog()
        fun onComfirmClick()
    }


    private var mListener: ProtocolDialogListener? = null
    
    private val closeBtn by bind<View>(R.id.iv_close_dialog)
    private val checkBoxAgree by bind<CheckedTextView>(R.id.tv_new_protocol_checkbox)
    private val tvProtocolLink by bind<TextView>(R.id.tv_new_protocol_link)
    private val tvContinue by bind<TextView>(R.id.tv_i_know_and_agree)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_new_protocol_reminder, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps cannot close the dialog; only its own buttons dismiss it.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.dialog_no_background)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close does not simply cancel. If the box is ticked it reports confirmation, otherwise it
        // calls onCloseDialog. Either way the dialog is dismissed with state loss allowed.
        closeBtn?.noDoubleClick(object : Action1<Void> {
            override fun call(v: Void?) {
                checkBoxAgree?.let {
                    val isAgree = it.isChecked
                    if (isAgree) {
                        mListener?.let {
                            it.onComfirmClick()
                        }
                        dismissAllowingStateLoss()
                        return
                    }
                }
                mListener?.onCloseDialog()
                dismissAllowingStateLoss()
            }
        })

        // Continue requires the box to be ticked. If it is unchecked, a centred toast is shown and
        // the dialog stays open. If the checkbox view is missing, the check is skipped and
        // confirmation goes ahead.
        tvContinue?.noDoubleClick(object : Action1<Void> {
            override fun call(v: Void?) {
                checkBoxAgree?.let {
                    val isAgree = it.isChecked
                    if (!isAgree) {
                        ToastUtils.showCenter("请先勾选同意协议")
                        return
                    }
                }
                mListener?.onComfirmClick()
                dismissAllowingStateLoss()
            }
        })

        checkBoxAgree?.noDoubleClick(object : Action1<Void> {
            override fun call(v: Void?) {
                // Toggles the box by hand: true becomes false and false becomes true. Nothing
                // changes when the view is missing.
                val isAgree = checkBoxAgree?.isChecked

                checkBoxAgree?.run {
                    isChecked = isAgree == false
                }
            }
        })

        tvProtocolLink?.noDoubleClick(object : Action1<Void> {
            override fun call(v: Void?) {
                IntentUtils.startWebViewActivity(context, "https://protocol.app.example/copyright-authorization", "")
            }
        })
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        // Other listener types are ignored, and mListener keeps its previous value.
        if (listener is ProtocolDialogListener) {
            mListener = listener
        }
    }
}
