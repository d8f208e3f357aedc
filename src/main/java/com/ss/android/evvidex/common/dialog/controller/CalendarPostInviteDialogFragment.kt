/*
 * Shows a full-screen invitation with today's day of month and an abbreviated month followed by
 * the year. Cancel and receive both dismiss without state loss and then notify the listener, if
 * one was attached. The receive path logs "go" and sets mReceived. onDismiss logs "close" only
 * when mReceived is still false, so each dismissal is logged once either way.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade

import java.util.Calendar

import platform.android.extension.noDoubleClick

@PageName("dialog_calendar_post_invite")
class CalendarPostInviteDialogFragment : BaseFullScreenDialogFragment() {

    private lateinit var mCancelIv: ImageView

    private lateinit var mDayTv: TextView

    private lateinit var mMonthTv: TextView

    private lateinit var mReceiveLl: LinearLayout


    private var mListener: OnCalendarInvitePostDialogListener? = null

    /**
     * Set only by the receive click. It tells onDismiss whether the close event still needs
     * logging.
     */
    private var mReceived = false

    companion object {

        /**
         * The cancelable flag goes into the arguments through putCancelableParam.
         */
        fun newInstance(cancelable: Boolean): CalendarPostInviteDialogFragment {
            val fragment = CalendarPostInviteDialogFragment()
            fragment.arguments = Bundle().also {
                putCancelableParam(it, cancelable)
            }
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        mDayTv = view.findViewById(R.id.calendar_day_tv)
        val date = Calendar.getInstance()
        mDayTv.text = date.get(Calendar.DAY_OF_MONTH).toString()
        mMonthTv = view.findViewById(R.id.calendar_month_tv)
        var string = ""
        // Calendar.MONTH is zero-based. For example, index 2 yields "Mar." and day 7 yields "7",
        // and the month label becomes "Mar." joined to the four-digit year with no space.
        when (date.get(Calendar.MONTH)) {
            0 -> {
                string = "Jan."
            }
            1 -> {
                string = "Feb."
            }
            2 -> {
                string = "Mar."
            }
            3 -> {
                string = "Apr."
            }
            4 -> {
                string = "May."
            }
            5 -> {
                string = "Jun."
            }
            6 -> {
                string = "Jul."
            }
            7 -> {
                string = "Aug."
            }
            8 -> {
                string = "Sep."
            }
            9 -> {
                string = "Oct."
            }
            10 -> {
                string = "Nov."
            }
            11 -> {
                string = "Dec."
            }
        }
        mMonthTv.text = "$string${date.get(Calendar.YEAR)}"
        mCancelIv = view.findViewById(R.id.cancel_new_user_post_red_packet_image_view)
        mReceiveLl = view.findViewById(R.id.tv_publish_work)
        // Dismissal comes before the callback, so a listener that shows another dialog does so
        // after this one is gone.
        mCancelIv.noDoubleClick {
            dismissAllowingStateLoss()
            mListener?.onCancelClicked()
        }
        mReceiveLl.noDoubleClick {
            // This must run before dismissAllowingStateLoss, or onDismiss would also log "close"
            // for a receive.
            mReceived = true
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "go", "feeling")
            dismissAllowingStateLoss()
            mListener?.onReceiveClicked()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!mReceived) {
            LogFacade.clickPopTaskViewAction(AccountManager.userId, "close", "feeling")
        }
    }

    /**
     * Listeners of any other type are ignored. mListener then stays null, and both buttons only
     * dismiss and log.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is OnCalendarInvitePostDialogListener) {
            mListener = listener
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_calendar_post_invite

    /**
     * Implement this on the listener passed to onReceiveDialogListener to get callbacks. Either
     * callback fires after the dismiss request.
     */
    interface OnCalendarInvitePostDialogListener : BaseDialogListener {

        fun onCancelClicked()

        fun onReceiveClicked()
    }
}
