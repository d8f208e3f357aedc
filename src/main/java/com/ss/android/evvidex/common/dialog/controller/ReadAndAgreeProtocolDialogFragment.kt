/*
 * Shows a fixed-width dialog with an optional title, a tappable protocol text, an optional second
 * protocol text, and confirm and cancel buttons. The nested Builder writes settings straight into
 * a fragment's fields, and onCreateView reads those fields to bind the views. The close icon,
 * cancel and confirm all set isConfirmToDismiss before calling dismiss(). Because of that flag,
 * onDismiss runs cancelListener only for dismissals that did not come from one of those views, so
 * a button tap never triggers it twice.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.util.action.Action0

import rx.functions.Action1

class ReadAndAgreeProtocolDialogFragment : BaseDialogFragment() {
    /**
     * A null or empty title or content hides its TextView instead of showing blank text.
     */
    var title: String? = ""
    var content: String? = ""
    var mCancelable: Boolean = true
    var imgCancelVisible: Boolean = true
    /**
     * The default labels in onCreateView apply only when these are null. The Builder setters
     * default to "", which is not null, so it shows as an empty label.
     */
    var cancelText: String? = null
    var confirmText: String? = null
    var cancelListener: (() -> Unit)? = null
    var confirmListener: (() -> Unit)? = null

    var protocolClickAction: Action0? = null


    var secondProtocolContent: String = ""
    var secondProtocolClickAction: Action0? = null
    /**
     * Each setter writes into the single fragment held in mF and returns the builder for chaining.
     * build() returns that same instance, so every call to it yields the one fragment.
     */
    open class Builder{
        protected var mF: ReadAndAgreeProtocolDialogFragment

        constructor() {
            mF = ReadAndAgreeProtocolDialogFragment()
            // The arguments Bundle is created here so that the `!!` in setPageRefer and
            // setPageName cannot fail.
            mF.arguments = Bundle()

        }

        /**
         * Lets a subclass supply its own fragment instance. Any arguments that instance already
         * had are replaced with an empty Bundle.
         */
        protected constructor(f: ReadAndAgreeProtocolDialogFragment) {
            mF = f
            mF.arguments = Bundle()
        }

        fun setPageRefer(refer: String?): Builder {
            // A null refer is stored as "" so the key is always present once this setter is
            // called.
            mF.arguments!!.putString("referer", refer ?: "")
            return this
        }

        fun setPageName(name: String?): Builder {
            mF.arguments!!.putString("name", name ?: "")
            return this
        }

        fun setTitle(title: String): Builder {
            mF.title = title
            return this
        }

        fun setContent(content: String): Builder {
            mF.content = content
            return this
        }

        fun setConfirmButton(listener: () -> Unit, confirmText: String = ""): Builder {
            mF.confirmText = confirmText
            mF.confirmListener = listener
            return this
        }

        fun setCancelable(cancelable:Boolean):Builder{
            mF.mCancelable = cancelable
            return this
        }

        fun setCancelListener(listener: () -> Unit, cancelText: String = ""): Builder {
            mF.cancelText = cancelText
            mF.cancelListener = listener
            return this
        }

        fun setProtocolClickAction(action: Action0): Builder {
            mF.protocolClickAction = action
            return this
        }

        fun setImgCancelVisible(imageCancelVisible:Boolean):Builder{
            mF.imgCancelVisible = imageCancelVisible
            return this
        }

        fun setSecondProtocol(content: String, action: Action0): Builder {
            mF.secondProtocolContent = content
            mF.secondProtocolClickAction = action
            return this
        }

        public fun build(): ReadAndAgreeProtocolDialogFragment {
            return mF
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView =inflater.inflate(R.layout.layout_read_and_agree_protocol_dialog,container,false)
        // Makes the window background transparent so only the inflated layout's own background
        // shows.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // mCancelable only controls outside touches here; back-key cancelling is not changed.
        dialog?.setCanceledOnTouchOutside(mCancelable)
        var imgCancel = rootView.findViewById<View>(R.id.read_and_agree_protocol_cancel_container)
        imgCancel.setVisible(imgCancelVisible)
        // The close icon behaves exactly like the cancel button.
        imgCancel.setOnClickListener {
            cancelListener?.invoke()
            // Set before dismiss() so that onDismiss sees the flag and does not run cancelListener
            // a second time.
            isConfirmToDismiss = true
            dismiss()
        }
        var tvTitle = rootView.findViewById<TextView>(R.id.read_and_agree_protocol_title)
        if(title.isNullOrEmpty()){
            tvTitle.setVisible(false)
        }else{
            tvTitle.text = title
        }

        var tvContent = rootView.findViewById<TextView>(R.id.read_and_agree_protocol_content)
        if(content.isNullOrEmpty()){
            tvContent.setVisible(false)
        }else{
            tvContent.text = content
            // Tapping the protocol text runs protocolClickAction and leaves the dialog open.
            tvContent.noDoubleClick(Action1<Void> {
                protocolClickAction?.action()
            })
        }
        var tvSecondContent = rootView.findViewById<TextView>(R.id.read_and_agree_protocol_second_content)
        // The second view is only made visible when it has text; otherwise it keeps whatever
        // visibility the layout gives it.
        if (secondProtocolContent.isNotEmpty()) {
            tvSecondContent.setVisible(true)
            tvSecondContent.text = secondProtocolContent
            tvSecondContent.setOnClickListener {
                secondProtocolClickAction?.action()
            }
        }
        var tvConfirm = rootView.findViewById<TextView>(R.id.read_and_agree_protocol_tv_confirm)
        var tvCancel = rootView.findViewById<TextView>(R.id.read_and_agree_protocol_tv_cancel)
        tvConfirm.text = confirmText ?: "同意"
        // Runs confirmListener before dismissing, with the flag set, so cancelListener is not
        // called as well.
        tvConfirm.setOnClickListener {
            confirmListener?.invoke()
            isConfirmToDismiss = true
            dismiss()
        }
        tvCancel.text = cancelText ?: "取消"
        tvCancel.setOnClickListener {
            cancelListener?.invoke()
            isConfirmToDismiss = true
            dismiss()
        }

        return rootView
    }

    /**
     * Starts false. Only the three click handlers above set it to true.
     */
    var isConfirmToDismiss:Boolean = false
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal not started by a dialog button, such as an outside touch, runs cancelListener.
        if(!isConfirmToDismiss){
            cancelListener?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        // Width is set in onStart, once the dialog window exists. 280 dip is converted to pixels,
        // for example 840 px at a density of 3, and the height wraps the content.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}
