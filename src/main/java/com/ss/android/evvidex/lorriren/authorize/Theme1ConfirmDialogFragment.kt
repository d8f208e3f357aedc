/*
 * Shows a confirm dialog with an optional title, body text and image, and one confirm button, all
 * set through the nested Builder before the fragment is shown. The Builder writes straight into
 * one fragment's public fields and arguments. onCreateView reads those fields once to fill the
 * inflated layout, so values changed after the view is built do not appear. Empty texts and
 * non-positive image ids hide their views. The confirm, close and cancel paths all end in a
 * dismissal, which reaches whenDismiss through onDismiss.
 */
package com.ss.android.evvidex.lorriren.authorize

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import platform.android.extension.setVisible

open class Theme1ConfirmDialogFragment : BaseDialogFragment() {

    var title: String? = ""
    var content: String? = ""
    @DrawableRes
    var imageRes: Int = -1
    var confirmText: String? = ""
    var confirmListener: View.OnClickListener? = null
    /**
     * Runs on back press or outside touch through the dialog's cancel listener. It also runs after
     * the close icon, which dismisses the dialog without cancelling it.
     */
    var whenCancel: (() -> Unit)? = null
    var whenDismiss: (() -> Unit)? = null
    var usePageName: String? = ""
    /**
     * In this class it only feeds setCanceledOnTouchOutside.
     */
    var mCancelable: Boolean = true
    var registered = false

    override val pageName: String get() {
        return usePageName?:""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.theme1_confirm_dialog_fragment, container, false)
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.setCanceledOnTouchOutside(mCancelable)

        dialog?.setOnCancelListener(DialogInterface.OnCancelListener { whenCancel?.invoke() })

        val closeView = root.findViewById<View>(R.id.theme1_confirm_dialog_iv_close)
        closeView.setOnClickListener {
            dismiss()
            whenCancel?.invoke()
        }

        // Limit the body width to two thirds of the screen once it has been measured
        root.post {
            // The post runs after layout, when measuredWidth is known. The context check skips the
            // work if the fragment was detached in the meantime, since reading resources would
            // then throw. On a 1080-pixel-wide screen the cap is 720, so a 900-pixel body shrinks
            // to 720 and a 600-pixel one stays as it is.
            if(context != null){
                val bodyContainerView = root.findViewById<View>(R.id.theme1_confirm_dialog_ll_body_container)
                val bodyMaxWidth = resources.displayMetrics.widthPixels * 2 / 3
                if(bodyContainerView.measuredWidth > bodyMaxWidth){
                    val layoutParams = bodyContainerView.layoutParams
                    layoutParams.width = bodyMaxWidth
                    bodyContainerView.layoutParams = layoutParams
                }
            }
        }

        val titleView = root.findViewById<TextView>(R.id.theme1_confirm_dialog_tv_title)!!
        updateText(titleView, title)

        val contentView = root.findViewById<TextView>(R.id.theme1_confirm_dialog_tv_content)!!
        updateText(contentView, content)

        val imageView = root.findViewById<ImageView>(R.id.theme1_confirm_dialog_iv_image)
        // Both the default of -1 and a value of 0 fail this test, so an unset image stays hidden.
        if (imageRes > 0) {
            imageView.setImageResource(imageRes)
            imageView.setVisible(true)
        } else {
            imageView.setVisible(false)
        }

        val confirmView = root.findViewById<TextView>(R.id.theme1_confirm_dialog_tv_confirm)
        updateText(confirmView, confirmText)
        confirmView.setOnClickListener {
            // The listener runs before dismiss, so it still sees the dialog on screen.
            confirmListener?.onClick(it)
            dismiss()
        }

        return root
    }

    /**
     * Null or empty text hides the view instead of showing it empty.
     */
    private fun updateText(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            view.setVisible(false)
        } else {
            view.setVisible(true)
            view.text = text
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires for every way out (confirm, close icon or cancel), after the base class has
        // handled the dismissal.
        whenDismiss?.invoke()
    }

    /**
     * Each setter changes the one wrapped fragment and returns the builder, so build returns that
     * same instance, not a copy.
     */
    open class Builder constructor() {
        protected var mF: Theme1ConfirmDialogFragment = Theme1ConfirmDialogFragment()

        /**
         * Swaps in f and gives it a fresh empty Bundle, dropping any arguments set on it before.
         */
        constructor(f: Theme1ConfirmDialogFragment): this(){
            mF = f
            mF.arguments = Bundle()
        }

        init {
            mF.arguments = Bundle()
        }

        fun setPageRefer(refer: String?): Builder {
            // A null refer is stored as an empty string.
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

        fun setImageResource(@DrawableRes resId: Int): Builder {
            mF.imageRes = resId
            return this
        }

        fun setConfirmButton(text: String, listener: View.OnClickListener?): Builder {
            mF.confirmText = text
            mF.confirmListener = listener
            return this
        }


        fun setWhenDismiss(dismissListener: (() -> Unit)?): Builder {
            mF.whenDismiss = dismissListener
            return this
        }

        fun setWhenCancel(cancelListener: (() -> Unit)?): Builder {
            mF.whenCancel = cancelListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            mF.mCancelable = cancelable
            return this
        }

        fun build(): Theme1ConfirmDialogFragment {
            return mF
        }
    }
}
