/*
 * Shows a fixed-width confirm dialog whose title, content, body, buttons, close icon and optional
 * acknowledgement checkbox are each shown or hidden according to the fragment's fields. The nested
 * Builder writes texts and flags into the argument Bundle and listeners straight into fields, and
 * build hands back that same fragment. parseArgs copies the Bundle values over the field defaults.
 * onCreateView then binds every view and wires each button to its listener followed by dismiss,
 * and onStart sizes the window.
 */
package com.ss.android.evvidex.common.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment

import platform.android.extension.setVisible
import platform.android.util.UiUtils

/**
 * 有两个按钮和一个按钮的Dialog
 *
 * Texts and flags are kept in the arguments. A dialog that the fragment manager makes again has no
 * listeners, so its buttons only close it.
 */
class SelfConfirmDialogFragment : BaseDialogFragment() {
    /**
     * 标题 默认 “”
     */
    var title: String? = ""
    /**
     * 正文 默认 “”
     */
    var body: String? = ""
    /**
     * 一段文字 默认 “”
     */
    var content: String? = ""

    /**
     * Controls both whether the close icon is visible and whether tapping it dismisses; it is read
     * from the "cancelable" argument.
     */
    var mCancelable = true
    /**
     * 确认按钮文字 为空时隐藏
     */
    var confirmText: String? = null
    /**
     * 取消按钮文字 为空时隐藏
     */
    var cancelText: String? = null
    /**
     * 点击确认按钮后回调
     */
    var confirmListener: (() -> Unit)? = null
    /**
     * 点击取消按钮后回调
     */
    var cancelListener: (() -> Unit)? = null
    /**
     * 默认为true  确定按钮是否是唯一的
     */
    var oneConfirmButton = true
    /**
     * 隐藏按钮栏 默认为false
     */
    var hideBottomButton:Boolean = false

    /**
     * 是否显示“我已知晓”勾选框 默认为false
     */
    var showCheckBox: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before the dialog is built, so the no-title style takes effect; a
        // theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // With no arguments the fields keep their current values; otherwise a missing key falls
        // back to the field's current value.
        args ?: return
        title = args.getString("title", title)
        body = args.getString("body", body)
        content = args.getString("content", content)
        mCancelable = args.getBoolean("cancelable", mCancelable)
        confirmText = args.getString("confirm_text", confirmText)
        oneConfirmButton = args.getBoolean("one_confirm_button", oneConfirmButton)
        hideBottomButton = args.getBoolean("hide_bottom_button", hideBottomButton)
        showCheckBox = args.getBoolean("show_check_box", showCheckBox)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.self_confirm_dialog_fragment_layout, container, false)
        // Assumes the fragment is shown as a dialog; the transparent background leaves only the
        // inflated layout visible instead of the window frame.
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tvTitle = mView.findViewById<TextView>(R.id.tv_title)
        val tvContent = mView.findViewById<TextView>(R.id.tv_content)
        val tvBody = mView.findViewById<TextView>(R.id.tv_body)
        val tvConfirm = mView.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = mView.findViewById<TextView>(R.id.tv_cancel)
        val checkBox = mView.findViewById<CheckBox>(R.id.cb_i_know)
        val imgClose = mView.findViewById<ImageView>(R.id.img_close)
        val twoBtnLayout = mView.findViewById<LinearLayout>(R.id.two_button_layout)

        setTextOrHide(title, tvTitle)

        setTextOrHide(content, tvContent)

        setTextOrHide(body, tvBody)

        // Confirm and cancel are hidden when their text is null or empty; cancel is hidden again
        // below whenever oneConfirmButton is true.
        setTextOrHide(confirmText, tvConfirm)

        setTextOrHide(cancelText, tvCancel)

        imgClose.setVisible(mCancelable)

        if (oneConfirmButton) {
            tvCancel.setVisible(false)
        }

        // The button row is hidden only when all four conditions hold, e.g. hideBottomButton()
        // plus setOneConfirmButton(false) and no listeners; with the default oneConfirmButton =
        // true it stays visible.
        if (hideBottomButton && !oneConfirmButton && confirmListener == null && cancelListener == null){
            twoBtnLayout.setVisible(false)
        }

        if (!showCheckBox){
            checkBox.setVisible(false)
        }

        // With the checkbox shown, confirm starts disabled, and the listener below enables it only
        // while the box is checked.
        if (showCheckBox){
            tvConfirm.isEnabled = false
        }

        checkBox.setOnCheckedChangeListener { _, isChecked ->
            tvConfirm.isEnabled = isChecked
        }

        // Callback first, then dismiss; if the callback throws, dismiss is not reached.
        tvConfirm.setOnClickListener {
            confirmListener?.invoke()
            dismiss()
        }

        tvCancel.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }

        imgClose.setOnClickListener {
            // The icon is already hidden when not cancelable; this guard still keeps a click from
            // dismissing in that state.
            if (!mCancelable){
                return@setOnClickListener
            }
            dismiss()
        }

        return mView
    }

    /**
     * Hides the view on null or empty text; otherwise it sets the text but never makes the view
     * visible, so the visibility from the layout is kept.
     */
    fun setTextOrHide(text:String?,textView: TextView){
        if (text.isNullOrEmpty()){
            textView.setVisible(false)
        }else{
            textView.text = text
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }


    override fun onStart() {
        super.onStart()
        // Width is 280 dp converted to pixels with the application context; height wraps the
        // content.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(), 280F).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Texts and flags go into the Bundle set as arguments, which parseArgs reads into the fields;
     * the listeners go straight into fragment fields.
     */
    open class Builder {
        /**
         * Protected so that subclasses using the protected constructor can reach the fragment
         * being configured.
         */
        protected var mDialogFragment: SelfConfirmDialogFragment

        constructor() {
            this.mDialogFragment = SelfConfirmDialogFragment()
            val bundle = Bundle()
            mDialogFragment.arguments = bundle
        }

        /**
         * Lets a subclass pass in its own fragment; any arguments it already had are replaced by
         * an empty Bundle.
         */
        protected constructor(f: SelfConfirmDialogFragment) {
            mDialogFragment = f
            val bundle = Bundle()
            mDialogFragment.arguments = bundle
        }

        fun setTitle(title: String): Builder {
            mDialogFragment.requireArguments().putString("title", title)

            return this
        }

        /**
         * Stores the text under the "body" key, which ends up in the body field and tvBody.
         */
        fun setBody(content: String) : Builder{
            mDialogFragment.requireArguments().putString("body", content)
            return this
        }

        fun setContent(content: String) : Builder{
            mDialogFragment.requireArguments().putString("content", content)
            return this
        }

        fun setConfirmButton(text: String, listener: () -> Unit): Builder {
            mDialogFragment.requireArguments().putString("confirm_text", text)
            mDialogFragment.confirmListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            mDialogFragment.requireArguments().putBoolean("cancelable", cancelable)
            return this
        }

        fun setCancelListener(listener: () -> Unit): Builder {
            mDialogFragment.cancelListener = listener
            return this
        }

        fun setOneConfirmButton(oneConfirmButton: Boolean) : Builder{
            mDialogFragment.requireArguments().putBoolean("one_confirm_button", oneConfirmButton)
            return this
        }

        fun hideBottomButton(): Builder{
            mDialogFragment.requireArguments().putBoolean("hide_bottom_button", true)
            return this
        }

        fun showCheckBox(): Builder{
            mDialogFragment.requireArguments().putBoolean("show_check_box", true)
            return this
        }

        /**
         * Returns the same fragment instance on every call, so setters called after build still
         * change it.
         */
        fun build(): SelfConfirmDialogFragment {
            return mDialogFragment
        }

    }
}
