/*
 * Shows a full-screen red packet dialog with two image buttons, one to receive and one to cancel.
 * newInstance stores a cancelable flag and the RedPacketEntity in the arguments. onViewCreated
 * wires the buttons and then reads the entity back. Receive passes the entity to the listener,
 * while cancel only reports the tap, and both then dismiss. The listener is kept only if it
 * implements OnInviteFriendListener.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.RedPacketEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.noDoubleClick

import rx.functions.Action1

@PageName("dialog_invite_friend_earn_red_packet")
class InviteFriendEarnRedPacketDialogFragment : BaseFullScreenDialogFragment() {
    private var mListener: OnInviteFriendListener? = null

    private lateinit var mReceiveIv: ImageView
    private lateinit var mCancelIv: ImageView
    private var mRedPacketEntity: RedPacketEntity? = null
    private var mReceived: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Read after the click handlers are set, but taps come later, so the handlers see it; if
        // the key is missing, the listener receives null.
        mRedPacketEntity = arguments?.getSerializable(KEY_RED_PACKET) as RedPacketEntity?
    }

    private fun initView(view: View) {
        mCancelIv = view.findViewById(R.id.cancel_invite_friend_image_view)
        mReceiveIv = view.findViewById(R.id.invite_friend_image_view)
        (mCancelIv as View).noDoubleClick(Action1<Void> {
            mListener?.onCancelClicked()
            dismissAllowingStateLoss()
        })
        (mReceiveIv as View).noDoubleClick(Action1<Void> {
            // Set before the listener is called and the dialog is dismissed.
            mReceived = true
            mListener?.onMoreEventClicked(mRedPacketEntity)
            dismissAllowingStateLoss()
        })
    }

    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        LogcatUtils.e("onReceiveDialogListener ")
        // Listeners of any other type are ignored, so taps then only dismiss the dialog.
        if (listener is OnInviteFriendListener) {
            LogcatUtils.e("onReceiveDialogListener not null")
            mListener = listener
        }
    }

    /**
     * Supplies the layout resource for this dialog to BaseFullScreenDialogFragment.
     */
    override fun getLayoutResId(): Int {
        return R.layout.dialog_invite_friend_earn_red_packet
    }

    interface OnInviteFriendListener : BaseDialogListener {
        fun onMoreEventClicked(redPacketEventResultEntity: RedPacketEntity?)
        fun onCancelClicked()
    }

    companion object {
        const val KEY_RED_PACKET = "red_packet"
        fun newInstance(cancelable: Boolean, redPacketEventResultEntity: RedPacketEntity): InviteFriendEarnRedPacketDialogFragment {
            val dialogFragment = InviteFriendEarnRedPacketDialogFragment()
            val args = Bundle()
            // The cancelable flag is written through BaseDialogFragment.putCancelableParam, not
            // under a key in this class.
            BaseDialogFragment.putCancelableParam(args, cancelable)
            args.putSerializable(KEY_RED_PACKET, redPacketEventResultEntity)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }
}
