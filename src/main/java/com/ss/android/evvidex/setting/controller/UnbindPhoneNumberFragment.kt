/*
 * Lets the user unbind the phone number given in the fragment arguments, or cancel the account
 * when that number is the only way to log in. The typed number must equal the stored number before
 * an SMS captcha is requested. A successful request starts a countdown that locks the captcha
 * button. Entering a code enables the confirm button. Confirming either sends the unbind request
 * directly or first shows a confirm dialog, and one dialog opens the feedback page instead. After
 * a successful cancellation, local account state is cleared, and a WeakHandler message on the main
 * looper restarts the app at SplashActivity 200 ms later.
 */
package com.ss.android.evvidex.setting.controller

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.bytedance.applog.AppLog
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.DeviceHttpAgent
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.EvvidexConfirmDialogFragment
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.splash.controller.SplashActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.util.WeakHandler

import de.greenrobot.event.EventBus

import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

import rx.functions.Action1

class UnbindPhoneNumberFragment : BaseFragment(), WeakHandler.IHandler {

    /**
     * The captcha status codes track the button: NORMAL before any send, SENT_TICKING while the
     * countdown runs and taps are ignored, and SENT_AFTER_TICKING once it ends, when sending is
     * allowed again.
     */
    companion object {
        const val PAGE_NAME = "unbind_phone_detail"
        const val CAPTCHA_STATUS_CODE_NORMAL = 0
        const val CAPTCHA_STATUS_CODE_SENT_TICKING = 1
        const val CAPTCHA_STATUS_CODE_SENT_AFTER_TICKING = 2
        const val MESSAGE_CANCEL_SUCCESS = 0
    }

    private lateinit var mUnbindStateLayout: View
    private lateinit var mFirstEditText: AppCompatEditText
    private lateinit var mSecondEditText: AppCompatEditText
    private lateinit var mCaptchaBtn: AppCompatTextView
    private lateinit var mConfirmBtn: TextView
    /**
     * The typed number must equal this value exactly. If no "phone" argument is given it stays
     * empty, and then checkPhoneNumber rejects every input.
     */
    private var mMobileNumber = ""

    private var sendCodeStatus = CAPTCHA_STATUS_CODE_NORMAL

    /**
     * Holds the countdown most recently started by restoreTimer.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Delivers messages to handleMsg on the main thread. Its only use is the delayed restart after
     * a successful cancellation.
     */
    private var mHandler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)

    /**
     * mCanUnbind is read only when mMobileLoginOnly is true, to choose between the
     * automatic-cancel dialog and the feedback dialog.
     */
    private var mCanUnbind = false
    private var mMobileLoginOnly = false

    override fun getLayoutResId(): Int = R.layout.fragment_phone_number

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the defaults (empty number, both flags false) lead to the plain
        // unbind path.
        arguments?.let {
            mMobileNumber = it.getString("phone", "")
            mCanUnbind = it.getBoolean("can_unbind", false)
            mMobileLoginOnly = it.getBoolean("mobile_login_only", false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // assignViews must run before initViews, because initViews uses the lateinit views and
        // they would throw if not yet assigned.
        assignViews(view)
        initViews()
    }

    private fun assignViews(view: View) {
        mFirstEditText = view.findViewById(R.id.edt_origin_phone) as AppCompatEditText
        mSecondEditText = view.findViewById(R.id.edt_new_phone) as AppCompatEditText
        mCaptchaBtn = view.findViewById(R.id.captcha_text) as AppCompatTextView
        mConfirmBtn = view.findViewById(R.id.btn_confirm) as TextView
        mUnbindStateLayout = view.findViewById(R.id.login_state_layout)
    }

    private fun initViews() {
        mFirstEditText.setHint(R.string.please_input_phone_number)
        mSecondEditText.setHint(R.string.please_input_captcha_code)
        // The confirm button is enabled whenever the captcha field is non-empty, untrimmed. A
        // field holding only spaces enables it, but checkCaptcha still rejects that input.
        mSecondEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mConfirmBtn.isEnabled = !TextUtils.isEmpty(s)
            }

        })
        mCaptchaBtn.setVisible(true)
        mCaptchaBtn.noDoubleClick(Action1 {
            // The button is also disabled during the countdown. This status check guards any tap
            // that still gets through.
            if (sendCodeStatus != CAPTCHA_STATUS_CODE_SENT_TICKING) {
                if (checkPhoneNumber(mFirstEditText.text.toString())) {
                    sendCaptchaToPhone()
                }
            }
        })
        mConfirmBtn.text = if (mMobileLoginOnly) "注销" else "解绑"
        mConfirmBtn.noDoubleClick(Action1 {

            // The checks run in order, and the first one that fails shows its own toast and stops.
            if (checkPhoneNumber(mFirstEditText.text.toString())) {
                if (checkCaptcha(mSecondEditText.text.toString())) {
                    // unbind phone
                    operateOnUnbind(mFirstEditText.text.toString(), mSecondEditText.text.toString())
                    // operateOnUnbind only opens a dialog or starts a request, so this logs the
                    // click, not the outcome.
                    ButtonClickLogHelper.clickOnUnbindPhone("unbind_phone")
                }
            }

        })
    }

    /**
     * A null message is ignored. If the fragment has lost its activity within the 200 ms delay,
     * the splash screen is not launched.
     */
    override fun handleMsg(msg: Message?) {
        if (msg == null) {
            return
        }
        when (msg.what) {
            MESSAGE_CANCEL_SUCCESS -> {
                activity?.let {
                    SplashActivity.make(it, pageName)
                    it.finish()
                }

            }
        }
    }

    private fun checkPhoneNumber(phoneNum: String): Boolean {
        if (TextUtils.isEmpty(phoneNum.trim())) {
            ToastUtils.show("请输入手机号")
            return false
        } else if (!TextUtils.equals(phoneNum, mMobileNumber)) {
            ToastUtils.show("手机号不正确")
            return false
        } else {
            return true
        }
    }

    private fun checkCaptcha(captcha: String): Boolean {
        if (TextUtils.isEmpty(captcha.trim())) {
            ToastUtils.show("请输入验证码")
            return false
        } else {
            return true
        }
    }

    private fun sendCaptchaToPhone() {
        // The SMS goes to mMobileNumber, not the field text; the earlier check guarantees they
        // match. The callback is bound to this fragment's lifecycle.
        AccountHttpAgent.postCaptchaSms(mMobileNumber, "unbind_phone", object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@UnbindPhoneNumberFragment
            }

            override fun success() {
                // The countdown starts only after a successful send, so a failed request leaves
                // the button clickable.
                restoreTimer()
                ToastUtils.show("验证码已发送，请查收")
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                // The server's message is shown here, and the result is flagged as handled before
                // it is passed to the default handler.
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        })
    }

    private fun operateOnUnbind(numberStr: String, captcha: String) {
        // There are three paths. Login-only with mCanUnbind confirms and sends "delete".
        // Login-only without it confirms and opens the feedback page. Otherwise "unbind" is sent
        // immediately.
        if (mMobileLoginOnly) {
            if (mCanUnbind) {
                mDialogFactory.showEvvidexConfirmDialog(resources.getString(R.string.title_unbind_phone_number),
                        resources.getString(R.string.content_unbind_phone_number_1) + resources.getString(R.string.content_unbind_phone_number_2),
                        resources.getString(R.string.unbind_dialog_confirm), resources.getString(R.string.ss_cancel),
                        2, true, object : EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener {
                    override fun onPositiveClicked() {
                        ButtonClickLogHelper.clickOnUnbindPhone("automatic_cancel")
                        unbind(numberStr, captcha, "delete", true)
                    }

                    override fun onCancelClicked() {
                    }
                })
            } else {
                mDialogFactory.showEvvidexConfirmDialog(resources.getString(R.string.title_unbind_phone_number),
                        resources.getString(R.string.content_unbind_phone_number_1) + resources.getString(R.string.content_unbind_phone_number_3),
                        resources.getString(R.string.tc_confirm_select), resources.getString(R.string.ss_cancel),
                        3, true, object : EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener {
                    override fun onPositiveClicked() {
                        ButtonClickLogHelper.clickOnUnbindPhone("manual_cancel")
                        val bundle = Bundle()
                        bundle.putString("jumpTo", "feedSubmit")
                        // No unbind request is made on this path; the activity finishes once the
                        // feedback page is started.
                        IntentUtils.startFeedbackWebPageActivity(context, bundle)
                        activity?.finish()
                    }

                    override fun onCancelClicked() {
                    }
                })
            }
        } else {
            unbind(numberStr, captcha, "unbind", false)
        }
    }

    /**
     * No caller passes zoneNum, so it is always null here. mobileLoginOnly controls both the
     * loading overlay and which success path runs.
     */
    private fun unbind(mobileNum: String, captcha: String, operation: String, mobileLoginOnly: Boolean = false, zoneNum: String? = null) {
        AccountHttpAgent.postUnbindPhoneNumber(zoneNum, mobileNum, captcha, operation,
                object : JsonResponseHandler<EmptyResult>() {
                    override fun begin() {
                        super.begin()
                        // The overlay is shown only for cancellation. failed hides it again if it
                        // is visible.
                        if (mobileLoginOnly) {
                            mUnbindStateLayout.setVisible(true)
                        }
                    }

                    override fun success(data: EmptyResult) {
                        LogFacade.unregisterAccount(true, "", "")
                        ToastUtils.show(if (mobileLoginOnly) "注销成功" else "解绑成功")
                        if (mobileLoginOnly) {
                            mUnbindStateLayout.setVisible(false)
                            // Account data, blog-creation data and cookies are cleared, and the
                            // AppLog user id is reset to 0. The device is then posted again and
                            // the activity stack is dropped. Only after that does the delayed
                            // message let handleMsg start the splash screen.
                            AppUtil.clearAllAccount()
                            AppUtil.clearCreateBloagData()
                            AppUtil.removeCookie(activity)
                            AppLog.setUserID(0)
                            DeviceHttpAgent.postDeviceAlways()
                            EvviDexMethod.removeActivity(activity)
                            EvviDexMethod.clearActivities()
                            mHandler.sendEmptyMessageDelayed(MESSAGE_CANCEL_SUCCESS, 200)
                        } else {
                            // After a plain unbind, the mine page refreshes through the event bus,
                            // the user-info page opens, and the host activity returns RESULT_OK
                            // before finishing.
                            EventBus.getDefault().post(RefreshMinePageEvent())
                            IntentUtils.startUserInfoActivity(activity, pageName)
                            activity?.run {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        }
                    }

                    override fun failed(r: FailedResult) {
                        super.failed(r)
                        // The failure is logged with the operation label "undelete" for
                        // cancellation or "unbind" otherwise. The refresh event is posted on both
                        // paths.
                        LogFacade.unregisterAccount(false, if (mobileLoginOnly) "undelete" else "unbind", null)
                        if (mUnbindStateLayout.getVisible()) {
                            mUnbindStateLayout.setVisible(false)
                        }
                        EventBus.getDefault().post(RefreshMinePageEvent())
                    }
                })
    }

    /**
     * interval is in milliseconds, and integer division drops the fraction: 59400 ms shows 59.
     * Each tick also reasserts the SENT_TICKING status.
     */
    private fun updateCaptchaView(interval: Long) {
        mCaptchaBtn.text = String.format("%ds后重试", interval / 1000)
        mCaptchaBtn.isEnabled = false
        sendCodeStatus = CAPTCHA_STATUS_CODE_SENT_TICKING
    }

    private fun restoreTimer() {
        // The countdown lasts smsInterval seconds with one tick per second. For example, 60 gives
        // 60000 ms, and the first onTick arrives right after start.
        object : CountDownTimer(AppSettingConsts.smsInterval * 1000.toLong(), 1000) {
            override fun onFinish() {
                // This re-enables the button. SENT_AFTER_TICKING allows a new send just as NORMAL
                // does.
                sendCodeStatus = CAPTCHA_STATUS_CODE_SENT_AFTER_TICKING
                mCaptchaBtn.text = "点击获取"
                mCaptchaBtn.isEnabled = true
            }

            override fun onTick(millisUntilFinished: Long) {
                updateCaptchaView(millisUntilFinished)
            }

        }.start().apply {
            mTimer = this
        }
    }

    /**
     * Nothing to load here, because all setup happens in onCreate and onViewCreated.
     */
    override fun firstLoad() {

    }

    /**
     * This constant name is passed to SplashActivity and the user-info page when they are
     * launched.
     */
    override val pageName: String get() {
        return PAGE_NAME
    }

}
