/*
 * Shows a bottom-anchored dialog with one text field and an optional hint read back from the
 * arguments. Confirm passes the trimmed text to the action and closes the dialog, while cancel
 * only closes it. onViewCreated binds the views that onStart and onDismiss later use, so those
 * lateinit fields must be set before either of them runs.
 */
package com.ss.android.evvidex.detail.circle

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.SimpleTextWatcher
import platform.util.action.Action1

/**
 * ownerHint is kept in the arguments. A dialog that the fragment manager makes again has no action.
 */
@PageName("dialog_circle_apply")
class ApplyCircleDialogFragment() : BaseDialogFragment() {

    var action: Action1<String>? = null
    var ownerHint: String? = null

    /**
     * The hint goes only into the arguments. The ownerHint field stays null until parseArgs reads
     * the hint back.
     */
    constructor(action: Action1<String>, ownerHint: String?) : this() {
        this.action = action
        arguments = Bundle().apply { putString(ARG_OWNER_HINT, ownerHint) }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        ownerHint = args?.getString(ARG_OWNER_HINT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_circle_apply, container, false)
    }

    private lateinit var mRootView: View

    private lateinit var mConfirmTV: TextView
    private lateinit var mContentET: EditText
    private lateinit var mTip: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view
        mConfirmTV = view.findViewById(R.id.tv_dialog_circle_apply_confirm)
        mContentET = view.findViewById(R.id.et_dialog_circle_apply)
        mTip = view.findViewById(R.id.dialog_circle_apply_tip)

        // An empty or null hint leaves whatever hint the layout already defines.
        if (!TextUtils.isEmpty(ownerHint)) {
            mContentET.hint = ownerHint
        }

        view.findViewById<TextView>(R.id.tv_dialog_circle_apply_cancel).setOnClickListener {
            this.dismissAllowingStateLoss()
        }

        // The action receives trimmed text, so input of "  " enables the button but delivers "".
        // With no action set, confirm just closes the dialog.
        mConfirmTV.setOnClickListener {
            action?.action(mContentET.text.toString().trim())
            this.dismissAllowingStateLoss()
        }

        mContentET.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The check uses the untrimmed text, so whitespace alone is enough to enable
                // confirm.
                mConfirmTV.isEnabled = !TextUtils.isEmpty(s)
            }
        })

    }

    /**
     * Hides the keyboard that onStart forced visible, using the root view's context. mRootView
     * must already be bound, which happens in onViewCreated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val imm = mRootView.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                as? InputMethodManager
        imm?.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0)
        super.onDismiss(dialog)
    }

    /**
     * Makes the window full width and anchored to the bottom, with no decor padding and a
     * transparent background, so only the inflated layout shows. It also forces the keyboard open
     * and focuses the text field.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            window.decorView.setPadding(0,0,0,0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp

            val dw = ColorDrawable(0x00000000)
            window.setBackgroundDrawable(dw)
        }
        mContentET.requestFocus()
    }

    companion object {
        private const val ARG_OWNER_HINT = "owner_hint"

        /**
         * The hint is non-null here, although the secondary constructor also accepts null.
         */
        @JvmStatic
        fun makeFragment(action: Action1<String>, ownerHint: String): ApplyCircleDialogFragment {
            return ApplyCircleDialogFragment(action, ownerHint)
        }
    }
}
