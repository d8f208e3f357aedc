/*
 * Runs a withdrawal confirmation dialog that shows the WeChat account and phone number for a
 * withdrawal amount, asks the server to send an SMS code and lets the user confirm the withdrawal
 * with that code. makeFragment packs the values into the arguments, onCreate copies them into
 * fields, and onCreateView binds the views before initViews fills them, because initViews reads
 * both the fields and the bound views. Opening the view requests a code at once; each request
 * restarts a countdown that locks the resend label until it runs out. A successful withdrawal
 * swaps the code section for the description section and posts the new balance on the default
 * EventBus.
 */
package com.ss.android.evvidex.reward.controller

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.helper.SimpleTextWatcher
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.reward.model.RewardHttpAgent
import com.ss.android.evvidex.reward.model.WithdrawalResultEvent
import com.ss.android.evvidex.reward.model.WithdrawalResultModel

import de.greenrobot.event.EventBus

import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult

import widget.RoundedImageView

class WithdrawalDialogFragment : DialogFragment() {

    /**
     * Filled from the arguments in onCreate; stays 0 and the strings stay empty when no arguments
     * were set.
     */
    private var amount = 0
    /**
     * Holds the one running countdown so a new request or onDestroy can cancel it.
     */
    private var tickTimer: WithdrawalCountDownTimer? = null
    private var wechatName = ""
    private var wechatAvatar = ""
    private var phoneNumber = ""

    private lateinit var ivClose: ImageView
    private lateinit var rlWechat: RelativeLayout
    private lateinit var ivWechatAvatar: RoundedImageView
    private lateinit var tvWechatName: TextView
    private lateinit var llCode: LinearLayout
    private lateinit var tvPhoneNumber: TextView
    private lateinit var etInputCode: EditText
    private lateinit var tvInputCodeResend: TextView
    private lateinit var btnConfirm: Button
    private lateinit var llDesc: LinearLayout

    companion object {

        /**
         * Builds the dialog with its arguments set, so onCreate can read the values back under the
         * same keys.
         */
        fun makeFragment(amount: Int, wechatName: String, wechatAvatar: String,
                         phoneNumber: String): WithdrawalDialogFragment {
            val fragment = WithdrawalDialogFragment()
            val bundle = Bundle()
            bundle.putInt("amount", amount)
            bundle.putString("wechat_name", wechatName)
            bundle.putString("wechat_avatar", wechatAvatar)
            bundle.putString("phone_number", phoneNumber)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun assignViews(view: View) {
        ivClose = view.findViewByIdCompat(R.id.iv_close) as ImageView
        rlWechat = view.findViewByIdCompat(R.id.rl_wechat) as RelativeLayout
        ivWechatAvatar = view.findViewById(R.id.iv_wechat_avatar)
        tvWechatName = view.findViewByIdCompat(R.id.tv_wechat_name) as TextView
        llCode = view.findViewByIdCompat(R.id.ll_code) as LinearLayout
        tvPhoneNumber = view.findViewByIdCompat(R.id.tv_phone_number) as TextView
        etInputCode = view.findViewByIdCompat(R.id.et_input_code) as EditText
        tvInputCodeResend = view.findViewByIdCompat(R.id.tv_input_code_resend) as TextView
        btnConfirm = view.findViewById(R.id.btn_confirm)
        llDesc = view.findViewByIdCompat(R.id.ll_desc) as LinearLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            amount = it.getInt("amount")
            wechatName = it.getString("wechat_name") ?: ""
            wechatAvatar = it.getString("wechat_avatar") ?: ""
            phoneNumber = it.getString("phone_number") ?: ""
        }
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        // Throws if the fragment has no dialog. For a 1080 px wide screen at density 3, the width
        // becomes 1080 - 264 = 816 px.
        dialog!!.window?.apply {
            // dialog width: screen width minus 88dp of horizontal margin
            setLayout(Math.round(displayMetrics.widthPixels - 88 * displayMetrics.density), attributes?.height ?: 0)
            // A colour of 0 is fully transparent, so only the layout's own background is drawn.
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_withdrawal_dialog, container)!!
        assignViews(view)
        initViews()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep updating the resend label after the fragment is
        // gone.
        tickTimer?.cancel()
    }

    private fun initViews() {
        ivClose.setOnClickListener {
            // Dismisses even after state has been saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        ImageLoaderUtils.displayImage(null, wechatAvatar, ivWechatAvatar)
        tvWechatName.text = wechatName
        tvPhoneNumber.text = getString(R.string.withdrawal_check_phone_number, phoneNumber)
        etInputCode.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                codeAfterTextChanged(s)
            }
        })
        tvInputCodeResend.setOnClickListener { postCaptchaSms() }
        btnConfirm.setOnClickListener { confirm() }

        // Asks for the first code as soon as the views are set up, without waiting for a tap.
        postCaptchaSms()
    }

    // confirm is only enabled once a 6-digit code has been entered
    private fun codeAfterTextChanged(s: Editable?) {
        // Only the length is checked, so a null or 5-character entry keeps confirm disabled and
        // any 6 characters enable it.
        val str = s?.toString() ?: ""
        btnConfirm.isEnabled = str.length == 6
    }

    /**
     * Runs for smsInterval seconds and ticks once a second. The resend label stays disabled until
     * onFinish.
     */
    inner class WithdrawalCountDownTimer : CountDownTimer(AppSettingConsts.smsInterval * 1000L, 1000L) {

        override fun onTick(millisUntilFinished: Long) {
            tvInputCodeResend.setTextColor(this@WithdrawalDialogFragment.findColor(R.color.sezhi_4))
            // Integer division rounds down, so 4500 ms left shows as "4s".
            tvInputCodeResend.text = String.format("%ds", millisUntilFinished / 1000)
            tvInputCodeResend.isEnabled = false
        }

        override fun onFinish() {
            tvInputCodeResend.setTextColor(this@WithdrawalDialogFragment.findColor(R.color.theme_1))
            // Restores the resend label and its theme colour once the interval ends.
            tvInputCodeResend.text = "重发"
            tvInputCodeResend.isEnabled = true
        }
    }

    private fun postCaptchaSms() {
        RewardHttpAgent.postCaptchaWithdrawalSms(amount, object : SimpleJsonResponseHandler() {

            override fun success() {
            }

            // The countdown starts when the request begins, not on success, so the resend label
            // stays locked even if sending fails. Cancelling first keeps a single timer driving
            // the label.
            override fun begin() {
                tickTimer?.cancel()
                val timer = WithdrawalCountDownTimer()
                timer.start()
                tickTimer = timer
            }
        })
    }

    private fun confirm() {
        // Sends whatever the field holds, which the enabled button has already limited to 6
        // characters.
        val captcha = etInputCode.text.toString()
        RewardHttpAgent.postWithdrawal(amount, captcha, object : JsonResponseHandler<WithdrawalResultModel>() {
            override fun success(model: WithdrawalResultModel) {
                llCode.visibility = View.GONE
                llDesc.visibility = View.VISIBLE
                // Tells other subscribers the balance that the server reported after the
                // withdrawal.
                EventBus.getDefault().post(WithdrawalResultEvent(model.balance))
            }

            override fun errNoFailed(failedResult: ErrNoFailedResult) {
                // toast duration scales with the message length
                ToastUtils.show(failedResult.errMsg, failedResult.errMsg.length * 125)
                failedResult.setIsHandled(true)
            }
        })
    }
}
