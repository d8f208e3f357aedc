/*
 * Asks for confirmation before the red-packet entry is turned off, using the layout given by
 * getLayoutId. A listener passed through onReceiveDialogListener is kept only if it implements
 * RedPacketConfirmDialogFragmentListener. Cancel logs 0 and dismisses. Confirm clears
 * AppSettingConsts.redPacketVisible, dismisses, notifies the listener and logs 1. The body text is
 * filled in from the "checkin_text" preference.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.fragment.PageName

@PageName("dialog_confirm")
class RedPacketCloseDialogFragment: BaseConfirmDialogFragment() {

    companion object {

        /**
         * Gives the fragment an empty arguments Bundle before it is shown.
         */
        fun makeFragment(): RedPacketCloseDialogFragment {
            val fragment = RedPacketCloseDialogFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    interface RedPacketConfirmDialogFragmentListener: BaseDialogListener {

        fun onConfirmClick()
    }

    var mListener: RedPacketConfirmDialogFragmentListener? = null

    /**
     * Other listener types still reach the base class, but mListener then stays null and confirm
     * only dismisses.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener) {
        super.onReceiveDialogListener(listener)
        if(listener is RedPacketConfirmDialogFragmentListener) {
            mListener = listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before any view exists.
        mDialogGravity = Gravity.CENTER
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener {
            ButtonClickLogHelper.clickRedPacket(0, pageName, pageRefer)
            dismiss()
        }
        mRootView?.findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
            // The setting is cleared before dismiss and before the listener runs, so the listener
            // already sees it as false.
            AppSettingConsts.redPacketVisible = false
            dismiss()
            mListener?.onConfirmClick()
            ButtonClickLogHelper.clickRedPacket(1, pageName, pageRefer)
        }

        // The preference default is used only when the key is absent. A stored blank value skips
        // the block and leaves the layout's own text.
        val checkinText = AppSettingManager.preference.getString("checkin_text", "红包")
        if (!checkinText.isNullOrBlank()) {
            val title = getString(R.string.close_red_package_title, checkinText)
            val mineContent = getString(R.string.close_red_package_mine_content, checkinText)
            view.findViewById<TextView>(R.id.close_red_pack_tv_content_mine).text = mineContent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_main_red_packet_close
    }

}
