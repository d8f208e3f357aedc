/*
 * Shows a dialog that takes an invite code and binds it to the event id passed in as "tagId".
 * newInstance packs that id into the arguments, and onViewCreated wires the close, explanation and
 * confirm controls. Confirm checks the field for text, then locks the inputs and calls
 * InviteCodeHttpAgent.bindInviteCode. On success the listener is told and the dialog closes; a
 * server error is shown on the field, and end unlocks the controls. The listener arrives through
 * onReceiveDialogListener and is kept only if it is an InviteCodeDialogListener.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.feed.model.InviteCodeHttpAgent

import platform.android.extension.findViewByIdCompat
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

class InviteCodeDialogFragment : BaseDialogFragment() {

    private lateinit var mRootView: View
    /**
     * Stays null when the delivered listener is of another type, so the ?. call on success then
     * notifies no one.
     */
    private var mListener: InviteCodeDialogListener? = null
    private lateinit var confirmRb: RadioButton
    private lateinit var inviteEdt: EditText
    private lateinit var mProgressBar: ContentLoadingProgressBar

    interface InviteCodeDialogListener : BaseDialogListener {
        fun onInviteCodeBind()
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        if (listener is InviteCodeDialogListener) {
            mListener = listener
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.dialog_invite_code_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewByIdCompat(R.id.close_img)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewByIdCompat(R.id.explation_txt)?.setOnClickListener {
            showExplanation()
        }
        inviteEdt = view.findViewByIdCompat(R.id.invite_code_edt) as EditText
        mProgressBar = view.findViewByIdCompat(R.id.progress_bar) as ContentLoadingProgressBar
        // Tints the spinner with theme_1 through MULTIPLY; activity!! throws if the fragment is
        // not attached when the view is created.
        mProgressBar.indeterminateDrawable
                .setColorFilter(ContextCompat.getColor(activity!!, R.color.theme_1), PorterDuff.Mode.MULTIPLY)
        confirmRb = view.findViewByIdCompat(R.id.ensure_txt) as RadioButton
        confirmRb.setOnClickListener {
            // Clears any earlier server or empty-field error before the new check, so a stale
            // message does not linger while the request runs.
            inviteEdt.error = null
            checkInviteCode(inviteEdt.text.toString())
        }
        inviteEdt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The checked state tracks whether the field is empty: typing "A" unchecks it, and
                // deleting back to "" checks it again.
                confirmRb.isChecked = TextUtils.isEmpty(s)
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        if (dialog.window != null) {
            // requestFeature must run before the dialog's content is set, which is why it happens
            // here on the freshly built dialog and not in onViewCreated.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    private fun showExplanation() {
        IntentUtils.startWebViewActivity(activity, Urls.TC_EVENT_INVITE_HELP, "邀请赛简介")
        LogUtil.i("showExplanation")
    }


    /**
     * An empty string stops here with an error on the field and sends no request.
     */
    private fun checkInviteCode(inviteCode: String) {
        if (TextUtils.isEmpty(inviteCode)) {
            inviteEdt.error = "邀请码不能为空！"
            return
        }
        // Reads the same "tagId" key that newInstance writes; arguments!! throws if the fragment
        // was built without arguments.
        val eventId = arguments!!.getString("tagId")
        mProgressBar.visibility = View.VISIBLE
        // Locks the button and field so the code cannot be edited or sent again while this request
        // is pending.
        confirmRb.isChecked = true
        confirmRb.isEnabled = false
        inviteEdt.isEnabled = false
        InviteCodeHttpAgent.bindInviteCode(eventId, inviteCode, object : SimpleJsonResponseHandler() {
            override fun success() {
                mListener?.onInviteCodeBind()
                dismissAllowingStateLoss()
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // Marks the result as handled, then puts errMsg on the field as its error, before
                // deferring to the base handler.
                r.setIsHandled(true)
                inviteEdt.error = r.errMsg
                super.errNoFailed(r)
            }

            override fun end(result: IResult) {
                // Reverses every change made before the request: hides the spinner, unchecks and
                // re-enables the button, and re-enables the field.
                super.end(result)
                mProgressBar.visibility = View.GONE
                confirmRb.isChecked = false
                confirmRb.isEnabled = true
                inviteEdt.isEnabled = true
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    companion object {

        @JvmStatic
        fun newInstance(tagId: String): InviteCodeDialogFragment {
            val dialogFragment = InviteCodeDialogFragment()
            val args = Bundle()
            args.putString("tagId", tagId)
            // Stores false under EXTRA_DIALOG_CANELABLE_KEY next to the event id.
            args.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", false)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
