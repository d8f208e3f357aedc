/*
 * Shows a confirm dialog with an optional title, an optional body and either one confirm button or
 * a confirm/cancel pair. All settings live in public mutable fields, usually filled through the
 * nested Builder, which writes straight into one fragment instance and hands that instance back
 * from build(). onCreateView reads the fields once to bind the layout, so they must be set before
 * the view is created. Each button runs its listener and then calls dismiss(), which leads to
 * onDismiss and whenDismiss. onStart sets the window to a fixed width.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.android.util.UiUtils

/**
 * 通用对话框
 */
class Theme3ConfirmDialogFragment : BaseDialogFragment() {

    var title: String? = ""
    var content: String? = ""
    /**
     * Only passed to setCanceledOnTouchOutside in onCreateView, so it affects touches outside the
     * dialog.
     */
    var mCancelable: Boolean = true
    /**
     * True shows only tv_know; false hides it and shows the two-button layout with confirm and
     * cancel.
     */
    var oneConfirmButton = true //设置默认的只有一个按钮
    var cancelText: String? = null
    var imgCancelVisible: Boolean = true
    var confirmText: String? = null

    /**
     * Run from onDismiss, so after a button click it fires after that button's listener, because
     * each click handler invokes its listener before dismiss().
     */
    var whenDismiss: (() -> Unit)? = null
    var confirmListener: (() -> Unit)? = null
    /**
     * Shared by the close icon and the cancel button of the two-button layout.
     */
    var cancelListener: (() -> Unit)? = null
    var contentGravityLeft: Boolean = false
    var registered: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE drops the window title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.theme3_confirm_dialog_fragment_layout, container, false)
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame; dialog!! expects the dialog to exist when the view is created.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(mCancelable)
        val imgCancel = view.findViewById<View>(R.id.img_close)
        imgCancel.setVisible(imgCancelVisible)
        imgCancel.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // A null or empty title hides the title view; the body branch below checks that
        // visibility.
        if (title.isNullOrEmpty()) {
            tvTitle.setVisible(false)
        } else {
            tvTitle.text = title
        }
        val tvBody = view.findViewById<TextView>(R.id.tv_body)
        if (content.isNullOrEmpty()) {
            tvBody.setVisible(false)
        } else {
            tvBody.text = content

            // With no title shown, the body gets the sezhi_7 color and a 40dp top margin; the
            // margin is only changed when the parent gives RelativeLayout params.
            if (!tvTitle.getVisible()) {
                tvBody.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.sezhi_7))

                val layoutParams = tvBody.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = UiUtils.dip2Px(EvviDexApplication.instance(),40f).toInt()
                    tvBody.layoutParams = layoutParams
                }
            }

            tvBody.gravity = if (contentGravityLeft) Gravity.LEFT else Gravity.CENTER
        }

        val tvKnow = view.findViewById<TextView>(R.id.tv_know)
        val buttonLayout = view.findViewById<View>(R.id.two_button_layout)
        if (oneConfirmButton) {
            tvKnow.setVisible(true)
            buttonLayout.setVisible(false)
            // The Elvis operator only replaces null, so an empty confirmText gives an empty button
            // label; otherwise a fixed default label is used.
            tvKnow.text = confirmText ?: "我知道了"

            tvKnow.setOnClickListener {
                confirmListener?.invoke()
                dismiss()
            }
        } else {
            tvKnow.setVisible(false)
            buttonLayout.setVisible(true)

            val tvPositive = view.findViewById<TextView>(R.id.tv_positive)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            tvPositive.text = confirmText ?: "确定"

            tvPositive.setOnClickListener {
                confirmListener?.invoke()
                dismiss()
            }

            tvCancel.text = cancelText ?: "取消"
            tvCancel.setOnClickListener {
                cancelListener?.invoke()
                dismiss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Width is 280dp converted to pixels for this device and height wraps the content; this
        // runs after super.onStart so the window exists.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        whenDismiss?.invoke()
    }

    /**
     * Every setter writes into the same fragment and returns this builder; build() returns that
     * instance, so setters called after build still change it.
     */
    open class Builder {
        protected var mF: Theme3ConfirmDialogFragment

        /**
         * Lets subclasses supply their own fragment; both constructors give it an empty arguments
         * Bundle, which the arguments!! calls in setPageRefer and setPageName depend on.
         */
        protected constructor(f: Theme3ConfirmDialogFragment) {
            mF = f
            mF.arguments = Bundle()
        }

        constructor() {
            mF = Theme3ConfirmDialogFragment()
            mF.setArguments(Bundle())
        }

        fun setPageRefer(refer: String?): Builder {
            // A null refer is stored as an empty string under "referer".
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

        /**
         * Sets the label and listener together; the same label and listener serve the
         * single-button and two-button layouts.
         */
        fun setConfirmButton(text: String, listener: (() -> Unit)): Builder {
            mF.confirmText = text
            mF.confirmListener = listener
            return this
        }

        fun setConfirmText(text: String): Builder {
            mF.confirmText = text
            return this
        }

        fun setConfirmListener(listener: (() -> Unit)): Builder {
            mF.confirmListener = listener
            return this
        }

        fun setWhenDismiss(dismissListener: (() -> Unit)?): Builder {
            mF.whenDismiss = dismissListener
            return this
        }


        fun setCancelable(cancelable: Boolean): Builder {
            mF.mCancelable = cancelable
            return this
        }

        fun setCancelListener(listener: (() -> Unit)): Builder {
            mF.cancelListener = listener
            return this
        }

        fun setOneConfirmButton(oneConfirmButton: Boolean): Builder {
            mF.oneConfirmButton = oneConfirmButton
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            mF.cancelText = cancelText
            return this
        }

        fun setImgCancelVisible(imageCancelVisible: Boolean): Builder {
            mF.imgCancelVisible = imageCancelVisible
            return this
        }

        fun setContentGravityLeft(contentGravityLeft: Boolean): Builder {
            mF.contentGravityLeft = contentGravityLeft
            return this
        }


        fun build(): Theme3ConfirmDialogFragment {
            return mF
        }
    }


}
