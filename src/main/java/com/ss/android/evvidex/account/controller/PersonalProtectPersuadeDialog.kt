/*
 * Shows a non-cancelable confirm dialog with agree and disagree actions and a body text whose two
 * bracketed document titles become tappable links. Callers build it through makeFragment, and the
 * base class passes in a listener through onReceiveDialogListener, where it is kept when it is a
 * ProtectDialogAgreeListener. Agree dismisses the dialog and then calls onAgree. Disagree
 * dismisses it, logs a login-entry click and opens MainActivity on the default tab. On start, the
 * window is stretched to full width, and the root view gets 27dp side margins.
 */
package com.ss.android.evvidex.account.controller

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment.ProtectDialogAgreeListener
import com.ss.android.evvidex.account.login.view.PrivacyClickSpan
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.controller.BaseConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import rx.functions.Action1

@PageName("personal_protect_persuade_dialog")
class PersonalProtectPersuadeDialog : BaseConfirmDialogFragment() {

    private val mAgreeView by bind<View>(R.id.persuade_to_stay_tv_agree)
    private val mDisagreeView by bind<View>(R.id.persuade_to_stay_tv_disagree)
    private val mBodyView by bind<TextView>(R.id.persuade_to_stay_tv_body)

    var mListener: ProtectDialogAgreeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window may still be null here; the background is then left as it is.
        dialog?.window?.let {
            // transparent window background
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Sizing is skipped once the hosting activity is finishing.
        activity?.let {
            if (!it.isFinishing) {
                val dm = DisplayMetrics()
                val windowManager = it.windowManager
                windowManager.defaultDisplay.getMetrics(dm)
                dialog?.window?.let { window ->
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // mRootView is supplied by the base class; the margins only apply when its
                    // layout params support margins, and otherwise the content fills the full
                    // window width.
                    mRootView?.run {
                        if (layoutParams is ViewGroup.MarginLayoutParams) {
                            // The 27dp is converted to pixels with the application context, so the
                            // result follows the device density rather than this fragment's
                            // context.
                            val margin = HeaderUtils.dp2px(EvviDexApplication.instance(), 27.toFloat())
                            (layoutParams as ViewGroup.MarginLayoutParams).let { layoutParam ->
                                layoutParam.leftMargin = margin
                                layoutParam.rightMargin = margin
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        mAgreeView?.noDoubleClick(Action1 {
            // The dialog is dismissed before the listener runs, so onAgree can open other screens
            // without this dialog on top.
            dismissAllowingStateLoss()
            mListener?.onAgree()
        })

        mDisagreeView?.noDoubleClick(Action1 {
            dismissAllowingStateLoss()
            // Without a page refer, nothing is logged and no screen opens, though the dialog is
            // still dismissed.
            toPageRefer()?.run {
                ButtonClickLogHelper.clickLoginEntry(this.pageName, true, clickType = "look_around")
                startMainActivity()
            }
        })


        mBodyView?.run {
            val bodyText = text
            // An existing builder is reused so that spans already in the body are kept; plain text
            // is copied into a new builder so spans can be attached.
            val content = if (bodyText is SpannableStringBuilder) bodyText else SpannableStringBuilder(bodyText)
            // make the agreement and policy titles in the body clickable
            val privacyClickSpan = PrivacyClickSpan(this@PersonalProtectPersuadeDialog, "https://legal.app.example/user-agreement")
            // The end offset adds 6, the length of the bracketed title including both brackets;
            // the body must contain the title, because indexOf gives -1 when it is absent.
            content.setSpan(privacyClickSpan, content.indexOf("《用户协议》"), content.indexOf("《用户协议》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            content.setSpan(PrivacyClickSpan(this@PersonalProtectPersuadeDialog, "https://legal.app.example/app-privacy"), content.indexOf("《隐私政策》"), content.indexOf("《隐私政策》") + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = content
            // Without LinkMovementMethod, the TextView does not pass taps to the click spans.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun startMainActivity() {
        // The default tab and page arrive through a callback, and the launch needs both a current
        // activity and a page refer.
        MainConsts.getDefaultTabAndPage { defaultTab, defaultPage ->
            toActivity()?.let { baseActivity ->
                toPageRefer()?.let { pageRefer ->
                    Utils.hideKeyBoard(toActivity(), 0)
                    val intent = MainActivity.makeIntent(pageRefer, defaultTab, defaultPage)
                    this@PersonalProtectPersuadeDialog.startActivity(intent)
                    // The custom transition has to be set right after startActivity to replace the
                    // default animation.
                    baseActivity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
            }
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if (listener is ProtectDialogAgreeListener) {
            mListener = listener
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_persuade_to_stay
    }


    companion object {

        @JvmStatic
        fun makeFragment(refer: String) = PersonalProtectPersuadeDialog().apply {
            // The arguments carry the caller's page refer, which toPageRefer later reads, and set
            // extra_dialog_cancelable to false.
            arguments = TCBundleBuilder().appendPageRefer(refer)
                .append("extra_dialog_cancelable", false)
                .build()
        }

    }

}
