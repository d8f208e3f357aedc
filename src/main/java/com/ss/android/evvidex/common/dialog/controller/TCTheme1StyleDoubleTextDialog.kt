/*
 * A dialog fragment that shows an optional image, title and content, two buttons and a close icon,
 * all set from a serializable model. newInstance stores the model in the arguments under "model",
 * parseArgs reads it back, onViewCreated applies it to the bound views and onStart sizes the
 * window. Button taps are only forwarded to a listener that implements
 * TCTheme1StyleDialogListener, and the button handlers do nothing but call that listener. Only the
 * close icon dismisses the dialog itself.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.model.TCTheme1StyleDoubleTextModel
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import rx.functions.Action1

@PageName("theme1_style_double_text_dialog")
class TCTheme1StyleDoubleTextDialog : BaseDialogFragment() {

    /**
     * This stays null unless parseArgs finds a model of the right type. While it is null,
     * onViewCreated leaves the layout untouched and onStart uses the default width.
     */
    private var mDialogModel: TCTheme1StyleDoubleTextModel? = null
    private val mImageView: ImageView? by bind(R.id.theme1_style_text_with_riv_iv)
    private val mTitleView: TextView? by bind(R.id.theme1_style_text_with_tv_title)
    private val mBodyView: TextView? by bind(R.id.theme1_style_text_with_tv_content)
    private val mCancelView: TextView? by bind(R.id.theme1_style_text_with_tv_cancel)
    private val mConfirmView: TextView? by bind(R.id.theme1_style_text_with_tv_confirm)
    private val mCloseIconView: ImageView? by bind(R.id.theme1_style_text_with_iv_close_icon)

    private val mRootView: ViewGroup? by bind(R.id.theme1_style_text_with_rl_root)

    /**
     * Set only when the received listener implements the sub-interface; otherwise taps on either
     * button do nothing.
     */
    private var mDialogListener: TCTheme1StyleDialogListener? = null

    interface TCTheme1StyleDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onLeftClick(dialogFragment: DialogFragment)
        fun onRightClick(dialogFragment: DialogFragment)
    }

    /**
     * The base listener is still handed to super before the narrower type is checked.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is TCTheme1StyleDialogListener) {
            mDialogListener = listener
        }
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        if (args != null) {
            // The safe cast means a missing key or an object of another type leaves the model null
            // instead of throwing.
            mDialogModel = args.getSerializable("model") as? TCTheme1StyleDoubleTextModel
        }
    }

    companion object {
        /**
         * xml布局包含一个可变imageView、标题、内容、两个按钮和关闭图标
         * 点击按钮分别回调从BaseDialogFragment.BaseDialogListener中cast的接口的onLeftClick和onRightClick
         * imageView是可变的如果不传或模型不配置就不会显示
         * title是可变的如果不传或模型不配置就不会显示
         * content是可变的如果不传或模型不配置就不会显示
         * 按钮文字不传或配置空则使用布局中的默认文字
         */
        fun newInstance(refer: String, model:TCTheme1StyleDoubleTextModel): TCTheme1StyleDoubleTextDialog {
            // The key "model" has to match the one parseArgs reads.
            val bundle: Bundle = TCBundleBuilder()
                    .appendPageRefer(refer)
                    .appendObject("model", model)
                    .build()
            val fragment = TCTheme1StyleDoubleTextDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_theme1_style_double_text_with_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mDialogModel?.let { it ->
            mImageView?.let { iv ->
                if (!it.imageUrl.isNullOrBlank()) {
                    iv.setVisible(true)
                    ImageLoaderUtils.displayImage(this, it.imageUrl!!, iv)
                }else{
                    iv.setVisible(false)
                }
            }

            mTitleView?.let { tv ->
                if (!it.title.isNullOrBlank()) {
                    tv.setVisible(true)
                    tv.text = it.title
                    // If either extra value is positive, both top and bottom padding are replaced
                    // in pixels; for example, top 12 and bottom 0 gives a top padding of 12 and
                    // drops the layout's bottom padding to 0.
                    if (it.extraTitlePaddingTop > 0 || it.extraTitlePaddingBottom>0) {
                        tv.setPadding(
                            tv.paddingLeft,
                            it.extraTitlePaddingTop,
                            tv.paddingRight,
                            it.extraTitlePaddingBottom
                        )
                    }
                }else{
                    tv.setVisible(false)
                }
            }
            mBodyView?.let { bv ->
                if (!it.content.isNullOrBlank()) {
                    bv.setVisible(true)
                    bv.text = it.content
                    // Left alignment is only forced when the content should not be centred;
                    // otherwise the layout's own gravity is kept.
                    if (!it.contentCenter) {
                        bv.gravity = Gravity.LEFT
                    }
                }else{
                    bv.setVisible(false)
                }
            }
            mCancelView?.let { cv ->
                if (!it.leftText.isNullOrBlank()) {
                    cv.text = it.leftText
                }
                // Here `this` is the fragment, because the lambda parameter is named.
                cv.noDoubleClick(Action1 { mDialogListener?.onLeftClick(this) })
            }
            mConfirmView?.let { cv ->
                if (!it.rightText.isNullOrBlank()) {
                    cv.text = it.rightText
                }
                cv.noDoubleClick(Action1 { mDialogListener?.onRightClick(this) })
            }
            mCloseIconView?.let { iv ->
                if (it.showCloseIcon) {
                    iv.setVisible(true)
                    iv.noDoubleClick(Action1 { dismissAllowingStateLoss() })
                }else{
                    iv.setVisible(false)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The window exists by onStart. Its default background is replaced with a transparent one.
        dialog?.window?.let {window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = window.attributes
            mDialogModel?.apply {
                // dialogWidth is used as raw pixels. Zero or a negative value falls back to 280dp,
                // which is 840 px at density 3.
                if (dialogWidth > 0){
                    lp.width = dialogWidth
                }else{
                    lp.width = UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt()
                }
            }?: run {
                lp.width = UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt()
            }
            // The height always wraps the content, whatever the model says.
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = lp
        }
    }
}
