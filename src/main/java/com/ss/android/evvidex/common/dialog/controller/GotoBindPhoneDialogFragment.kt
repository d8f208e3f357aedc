/*
 * Prompts the user to bind a phone number and reports the outcome for an optional pending check
 * identified by checkId. The bind button opens the bind screen for a result and passes the check
 * along. The later and close buttons report the check as not bound through AccountManager. checkId
 * uses -1 to mean that no check is pending, and onStop reports any check still held as not bound.
 * Button clicks are logged, along with the time between onResume and onPause.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.phone.BindPhoneActivity
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.TCConstants
import kotlin.jvm.JvmStatic
import platform.android.extension.findViewByIdCompat
import platform.android.util.UiUtils

@PageName("cellphone_popover")
class GotoBindPhoneDialogFragment: BaseDialogFragment() {

    companion object {
        const val INTENT_KEY_CHECK_ID = "check_id"

        @JvmStatic
        fun makeFragment(pageRefer: String): GotoBindPhoneDialogFragment {
            // -1 means no pending check, so onStop never reports a result.
            return makeFragment(pageRefer, -1L)
        }

        @JvmStatic
        fun makeFragment(pageRefer: String, checkId: Long): GotoBindPhoneDialogFragment {
            val fragment = GotoBindPhoneDialogFragment()
            val arg = Bundle()
            arg.putString("referer", pageRefer)
            // parseArgs reads this key back into checkId.
            arg.putLong(INTENT_KEY_CHECK_ID, checkId)
            fragment.arguments = arg
            return fragment
        }
    }

    /**
     * Set on each resume so every pause logs only its own visible stretch.
     */
    var enterTime: Long = 0

    private var checkId: Long = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the default title area, so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_goto_bind_phone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own shape show. The non-null assertion
        // assumes the fragment was shown as a dialog.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        val tvBind = view.findViewByIdCompat(R.id.dialog_bind_phone_tv_bind)
        tvBind?.setOnClickListener {
            // With no activity the intent is null, and the safe call on the next line skips the
            // launch anyway.
            val intent = if (activity != null) BindPhoneActivity.makeIntent(pageName, false, checkId) else null
            activity?.startActivityForResult(intent, TCConstants.REQUEST_CODE_BIND_PHONE)
            // Clearing to -1 hands the check off, so the onStop check below will not report it as
            // failed.
            checkId = -1
            dismissAllowingStateLoss()
            ButtonClickLogHelper.clickBindPhone(true, pageName, pageRefer)
        }

        val tvLater = view.findViewByIdCompat(R.id.dialog_bind_phone_tv_later)
        tvLater?.setOnClickListener {
            dismissAllowingStateLoss()
            // checkId stays unchanged here, so it can still be -1 when no check was given.
            AccountManager.onBindResult(checkId, false)
            ButtonClickLogHelper.clickBindPhone(false, pageName, pageRefer)
        }

        val tvClose = view.findViewById<View>(R.id.img_close)
        tvClose?.setOnClickListener {
            dismissAllowingStateLoss()
            AccountManager.onBindResult(checkId, false)
            ButtonClickLogHelper.clickBindPhone(false, pageName, pageRefer)
        }
    }

    override fun onResume() {
        super.onResume()
        enterTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // For example, a resume at 1000 ms and a pause at 4500 ms log a stay of 3500 ms.
        val duration = System.currentTimeMillis() - enterTime
        StayPageLogHelper.stayPage(enterTime, duration, pageName, pageRefer)
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args?.run {
            // A missing key keeps the -1 "no check" value.
            checkId = getLong(INTENT_KEY_CHECK_ID, -1)
        }
    }

    override fun onStop() {
        super.onStop()
        // a pending check that was not handed to the bind screen counts as not bound
        if (checkId >= 0) {
            AccountManager.onBindResult(checkId, false)
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is fixed from 280 dp, and the height follows the content.
        dialog?.window?.setLayout(UiUtils.dip2Px(EvviDexApplication.instance(), 280f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
