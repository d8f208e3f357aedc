/*
 * A confirmation dialog shown before the recommendation switch is turned off. Each button calls
 * the matching listener method and then dismisses with state loss allowed. The listener arrives
 * through onReceiveDialogListener and is kept only if it implements
 * ProtectSwitchAgreeStateListener. onStart widens the window to full width and gives the root view
 * 27dp side margins.
 */
package com.ss.android.evvidex.account.controller

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.TCBundleBuilder
import com.ss.android.evvidex.common.dialog.controller.BaseConfirmDialogFragment
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class PersonalProtectSwitchStayDialog : BaseConfirmDialogFragment() {

    private val mAgreeView: View? by bind(R.id.switch_to_stay_tv_agree)
    private val mDisagreeView: View? by bind(R.id.switch_to_stay_tv_disagree)
    /**
     * Stays null until a matching listener is received; clicks then still dismiss the dialog but
     * notify no one.
     */
    private var mListener: ProtectSwitchAgreeStateListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_persuade_protect_switch_to_stay
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        // The listener is called before dismissing, while the dialog is still attached.
        mAgreeView?.noDoubleClick {
            mListener?.onAgree()
            // Allows dismissal even after the host's state has been saved.
            dismissAllowingStateLoss()
        }

        mDisagreeView?.noDoubleClick {
            mListener?.onDisagree()
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        activity?.run {
            // Layout is skipped while the activity is finishing.
            if (!isFinishing) {
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(dm)
                dialog?.window?.apply {
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    // 控制间距
                    mRootView?.apply {
                        layoutParams?.apply {
                            // Margins apply only when the root's params support them; otherwise
                            // the root keeps its layout.
                            if (this is ViewGroup.MarginLayoutParams) {
                                // 27 dp converted to pixels, used for both sides.
                                val expandMargin = HeaderUtils.dp2px(EvviDexApplication.instance(),  27f)
                                leftMargin = expandMargin
                                rightMargin = expandMargin
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        // Other listener types still reach super but are not stored here.
        if (listener is ProtectSwitchAgreeStateListener) {
            mListener = listener
        }
    }

    companion object {

        @JvmStatic
        fun makeFragment(refer: String): PersonalProtectSwitchStayDialog {
            val bundle = TCBundleBuilder()
                    .appendPageRefer(refer)
                    .append("extra_dialog_cancelable", false)
                    .build()
            val fragment = PersonalProtectSwitchStayDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * It extends BaseDialogListener so it can be delivered through onReceiveDialogListener;
     * onAgree maps to the agree view and onDisagree to the disagree view.
     */
    interface ProtectSwitchAgreeStateListener : BaseDialogFragment.BaseDialogListener {

        fun onAgree()

        fun onDisagree()
    }

}
