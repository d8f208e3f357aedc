/*
 * Shows a full-screen dialog with a close image and a rounded red-packet image, either of which
 * dismisses the dialog and tells an optional listener which one was tapped. The listener arrives
 * through onReceiveDialogListener, and mReceived connects the receive tap to onDismiss so that
 * exactly one click event is logged per dismissal: "go" for receive, "close" for anything else.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade

import android.content.DialogInterface

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

import rx.functions.Action1

/**
 * 无作品领红包弹窗
 */
@PageName("dialog_no_post_red_packet_invite")
class NoPostRedPacketInviteDialogFragment : BaseFullScreenDialogFragment() {


    private lateinit var mCancelIv: ImageView
    private lateinit var mReceiveIv: ImageView
    private var mListener: OnNoPostRedPacketDialogListener? = null
    private var mReceived = false

    companion object {
        /**
         * Only the cancelable flag goes into the arguments, through the base class helper, so the
         * flag survives when the framework recreates the fragment from its arguments.
         */
        fun newInstance(cancelable: Boolean): NoPostRedPacketInviteDialogFragment {
            val fragment = NoPostRedPacketInviteDialogFragment()
            val args = Bundle()
            BaseDialogFragment.putCancelableParam(args, cancelable)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View){
        mCancelIv = view.findViewById(R.id.cancel_new_user_post_red_packet_image_view)
        mReceiveIv = view.findViewById(R.id.new_user_post_fareware_image_view)

        // Cancel leaves mReceived false, so the dismissal it triggers also logs a "close" event in
        // onDismiss.
        mCancelIv.noDoubleClick(Action1<Void> {
            dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        })

        // The corner radius is 10 dp converted to pixels with the app context; the ?. chain skips
        // loading entirely when genGlideRequests returns null.
        ImageLoaderUtils.genGlideRequests(this, mReceiveIv.context)
                ?.load(R.drawable.icon_red_packet_new_user)?.transform(RoundedCorners(UiUtils.dip2Px(EvviDexAppContext.instance().context, 10f).toInt()))?.into(mReceiveIv)

        mReceiveIv.noDoubleClick(Action1<Void> {
            // The flag must be set before dismissAllowingStateLoss, because dismissal runs
            // onDismiss, which reads it to avoid also logging "close".
            mReceived = true
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "go", "new")
            dismissAllowingStateLoss()
            mListener?.onReceiveClicked()
        })

    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any dismissal not preceded by a receive tap counts as a close, whether it came from the
        // cancel image or from another path.
        if (!mReceived) {
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "close", "new")
        }
    }


    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        // A listener of any other type is ignored and leaves mListener at its previous value.
        if (listener is OnNoPostRedPacketDialogListener) {
            mListener = listener
        }
    }


    interface OnNoPostRedPacketDialogListener : BaseDialogListener {
        fun onCancelClicked()

        fun onReceiveClicked()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_no_post_red_packet_invite
    }
}
