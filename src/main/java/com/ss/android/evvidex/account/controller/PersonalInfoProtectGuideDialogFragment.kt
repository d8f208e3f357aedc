/*
 * Shows a modal guide dialog that asks the user to accept the user agreement and privacy policy.
 * makeFragment builds it with the page-refer bundle and a cancelable flag of false. The caller's
 * listener arrives through onReceiveDialogListener and is stored in mListener. initializeView
 * turns labels inside two texts into clickable links, and onStart sizes the window to full width
 * with side margins. Both agree paths mark the guide as shown, notify mListener and dismiss the
 * dialog.
 */
package com.ss.android.evvidex.account.controller

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.view.PrivacyClickSpan
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.dialog.controller.BaseConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import platform.android.extension.bind
import platform.android.extension.noDoubleClick

@PageName("personal_info_protect_guide")
class PersonalInfoProtectGuideDialogFragment : BaseConfirmDialogFragment() {
    /**
     * Set only by onReceiveDialogListener. The agree paths call it with ?., so with no listener
     * the dialog still closes and the flag is still stored.
     */
    var mListener: ProtectDialogAgreeListener? = null
    private val confirmTv: TextView? by bind(R.id.tv_confirm)
    private val mPersonalCheckView: TextView? by bind(R.id.personal_protect_tv_check_all)
    private val mBodyView: TextView? by bind(R.id.tv_content)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去掉系统的
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmTv?.noDoubleClick {
            // The flag is stored before the callback, so listener code that reads it already sees
            // the guide as shown.
            SharedPrefTipUtils.personalInfoProtectGuideHasShow = true
            mListener?.onAgree()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.protect_dialog_tv_no_use_for_now).noDoubleClick {
            // This handler does not dismiss this dialog. Only the anonymous listener's onAgree
            // closes it, and that listener repeats the confirm path. If toDialogFactory returns
            // null, the tap does nothing.
            this@PersonalInfoProtectGuideDialogFragment.toDialogFactory()?.showProtectPersuadeDialog(pageName, object : ProtectDialogAgreeListener {
                override fun onAgree() {
                    SharedPrefTipUtils.personalInfoProtectGuideHasShow = true
                    mListener?.onAgree()
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        mPersonalCheckView?.let {
            val orignal = it.text
            // The two calls are chained: the second call receives the already-spanned result, so
            // both links end up in the same text.
            val spString = PrivacyClickSpan.buildPrivacyClickSpan(this, orignal,
                    "《用户协议》",
                    "https://protocol.photo-app.example/user-agreement")
            val ssString = PrivacyClickSpan.buildPrivacyClickSpan(this, spString,
                    "《隐私政策》",
                    "https://protocol.photo-app.example/app-privacy")
            it.text = ssString
            // Without LinkMovementMethod, the click spans would not receive taps.
            it.movementMethod = LinkMovementMethod.getInstance()
        }

        mBodyView?.let {
            val orignal= it.text
            // Here one label in the body text becomes a link to the privacy policy.
            val ssString=PrivacyClickSpan.buildPrivacyClickSpan(this, orignal,
                    "设置-隐私政策",
                    "https://protocol.photo-app.example/app-privacy")
            it.text = ssString
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.let {
            // Leaves the window untouched while the host activity is closing.
            if (it.isFinishing) {
                return
            }
            val dm = DisplayMetrics()
            it.getWindowManager().getDefaultDisplay().getMetrics(dm)
            dialog?.window?.apply {
                // The window takes full width and wraps its height. The root view then gets equal
                // left and right margins, but only if its layout params support margins.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mRootView?.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        // The 27f value goes through HeaderUtils.dp2px with the application
                        // context before being used as both margins.
                        val margin = HeaderUtils.dp2px(EvviDexApplication.instance(), 27f)
                        it.leftMargin = margin
                        it.rightMargin = margin
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_fragment_personal_info_protect_guide
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        // Listeners of any other type are ignored, and mListener keeps its previous value.
        if (listener is ProtectDialogAgreeListener) {
            mListener = listener
        }
    }

    interface ProtectDialogAgreeListener : BaseDialogFragment.BaseDialogListener {
        fun onAgree()
    }

    companion object {
        @JvmStatic
        fun makeFragment(pageRefer: PageRefer): PersonalInfoProtectGuideDialogFragment {
            return PersonalInfoProtectGuideDialogFragment().apply {
                val bundle = pageRefer.newBundle()
                // The cancelable parameter is written as false into the same bundle before it
                // becomes the fragment's arguments.
                putCancelableParam(bundle, false)
                this.arguments = bundle
            }
        }
    }
}
