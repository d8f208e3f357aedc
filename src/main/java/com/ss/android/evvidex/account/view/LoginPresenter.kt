/*
 * Drives one phone-number form, a phone field plus a code field, that serves several flows chosen
 * by an integer type: dynamic-password login, phone binding (third-party, third-party with a
 * password, withdraw), and modify or reset password. initViews must run first: it binds the
 * lateinit views, sets up the screen for the type and attaches the listeners. After that, every
 * edit to the phone or code field calls checkInputValues, which turns the resend and finish
 * buttons on or off. A resend click sends a code request for the type, and its success starts the
 * base class ticker, whose callbacks drive sendCodeStatus. A finish click checks the input again,
 * then logs in, binds or verifies the code, again by type.
 */
package com.ss.android.evvidex.account.view

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnFocusChangeListener
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.MobileConflictActivity
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.controller.GotoBindConflictDialogFragment
import com.ss.android.evvidex.common.entity.LoginEntity
import com.ss.android.evvidex.common.helper.SimpleTextWatcher
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.setting.controller.SetPasswordActivity
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import com.ss.android.evvidex.splash.controller.SplashActivity

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult

import rx.functions.Action1

/**
 * Results reach the host through loginSuccessCallBack (dynamic-password login only) and
 * phoneNumberClickAction, which receives the current type. Both callbacks are optional and are
 * skipped when null.
 */
class LoginPresenter(private val mActivity: BaseActivity) : BaseLoginPresenter(mActivity) {
    var loginSuccessCallBack: Action1<LoginEntity>? = null
    var phoneNumberClickAction: Action1<Int>? = null
    /**
     * Set at the very start of initViews, before any view is bound. If initViews throws partway
     * through, the flag is already true while some lateinit views are still unbound.
     */
    var initialed = false

    /**
     * Holds one of the LoginUIView.TYPE_* values. The title, the layout visibility, the request
     * sent and the finish action are all chosen from it.
     */
    private var type = -1
    private var couldSkip = false
    /**
     * Ticker state: 0 before any code is sent, 1 while the countdown runs, 2 after it ends. Only 1
     * keeps the resend button disabled in checkInputValues.
     */
    private var sendCodeStatus = 0

    private lateinit var mLoginUIView: LoginUIView
    private lateinit var tvBack: TextView
    private lateinit var skipView: View
    private lateinit var tvTitle: TextView
    internal lateinit var etPhoneNumber: EditText
    private lateinit var ivClearPhoneNumber: ImageView
    internal lateinit var etInputCode: EditText
    private lateinit var tvInputCodeResend: TextView
    private lateinit var btnFinish: Button
    private lateinit var tvHasQuestion: TextView
    private lateinit var passwordLayout: View
    private lateinit var identifyLayout: View
    private lateinit var newAccountHintView: View
    private lateinit var passwordEdit: EditText
    private lateinit var userAgreementView: UserAgreementView
    private lateinit var tvBindPhoneTips: TextView

    /**
     * Used only for TYPE_MODIFY_PASSWORD. The field then shows a masked number, so the real number
     * is read from here instead of from the field.
     */
    private var intentPhoneNumber: String = ""

    /**
     * Call this once, before resetPhonePassword or updateUserAgreementViewCheckable, because those
     * touch lateinit views that are only assigned here. For any other type, phoneNumber is
     * ignored.
     */
    fun initViews(loginUIView: LoginUIView, pType: Int, phoneNumber: String, couldSkip: Boolean) {
        initialed = true
        mLoginUIView = loginUIView
        type = pType
        this.couldSkip = couldSkip

        assignViews(loginUIView)


        if (type == LoginUIView.TYPE_MODIFY_PASSWORD) {
            tvTitle.setText(R.string.modify_password)
        } else if (type == LoginUIView.TYPE_RESET_PASSWORD) {
            tvTitle.setText(R.string.reset_password)
        } else if (type == LoginUIView.TYPE_DYNAMIC_PASSWORD) {
            tvTitle.setText(R.string.welcome_login)
        } else {
            // This else branch covers every type not named above (bind, third-party and withdraw),
            // and only there is the bind-phone tip hidden.
            tvTitle.setText(R.string.bind_mobile)
            tvBindPhoneTips.visibility = View.GONE
        }

        if (type == LoginUIView.TYPE_DYNAMIC_PASSWORD) {
            if (mActivity is SplashActivity) {
                tvBack.visibility = View.INVISIBLE
            }
            etPhoneNumber.setHint(R.string.hint_input_user_mobile)
            etPhoneNumber.inputType = InputType.TYPE_CLASS_PHONE

            etInputCode.setHint(R.string.dynamic_password)
            tvHasQuestion.setVisible(false)
            tvInputCodeResend.setText(R.string.get_dynamic_password)
            identifyLayout.setVisible(true)
            passwordLayout.setVisible(false)

        } else {
            etPhoneNumber.setHint(R.string.hint_input_user_mobile)
            etInputCode.setHint(R.string.dynamic_password)
            tvHasQuestion.setVisible(true)
            tvHasQuestion.setText(R.string.bind_has_question)

            if (type == LoginUIView.TYPE_MODIFY_PASSWORD || type == LoginUIView.TYPE_RESET_PASSWORD) {
                btnFinish.setText(R.string.next_step)
            } else {
                btnFinish.setText(R.string.ss_submit)
            }

            identifyLayout.setVisible(true)
            // The password row is shown only for third-party binding with a password. Only this
            // type gets the show/hide toggle.
            if (type == LoginUIView.TYPE_BIND_THIRD_PART_ADD_PASSWORD) {
                passwordLayout.setVisible(true)
                passwordEdit.hint = "密码长度需在8到16位字符之间"
                //initial password layout
                val hidePasswordView = mLoginUIView.findViewById<ImageView>(R.id.login_bind_tv_password_right_image)
                hidePasswordView.setImageResource(R.drawable.login_bind_show_password_icon_gray)
                hidePasswordView.setOnClickListener(object : OnClickListener {
                    override fun onClick(v: View?) {
                        // The toggle compares the whole inputType against one exact flag pair. Any
                        // other value, including one set by the layout, falls to the else branch,
                        // so the first tap on such a field sets the hidden-password type.
                        if (passwordEdit.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT) {
                            passwordEdit.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                            hidePasswordView.setImageResource(R.drawable.login_password_icon_eye_open)
                        } else {
                            passwordEdit.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                            hidePasswordView.setImageResource(R.drawable.login_password_icon_eye_close)
                        }
                    }
                })
            } else {
                passwordLayout.setVisible(false)
            }
        }

        tvBack.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                // Back is handled first, then the keyboard is hidden. Both run through
                // noDoubleClick, so quick repeat taps are filtered.
                mActivity.onBackPressed()
                Utils.hideKeyBoard(mActivity, 0)
            }
        })

        etPhoneNumber.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // In modify-password mode the field is disabled and masked, so the clear icon is
                // never shown there.
                if (type != LoginUIView.TYPE_MODIFY_PASSWORD) {
                    ivClearPhoneNumber.setVisible(!TextUtils.isEmpty(s))
                }
                checkInputValues()
            }
        })

        ivClearPhoneNumber.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                etPhoneNumber.setText("")
            }
        })

        etInputCode.addTextChangedListener(object : SimpleTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkInputValues()
            }
        })
        // The resend control starts disabled. It is enabled only later, by checkInputValues, once
        // the phone number passes the check.
        resetInputCodeResend()
        tvInputCodeResend.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                onInputCodeResendClick()
            }
        })
        btnFinish.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                onBtnFinishClick()
            }
        })

        // This runs after the text watcher is attached, so setPhone's setText fires
        // afterTextChanged. That runs checkInputValues with intentPhoneNumber and can enable
        // resend right away.
        if (type == LoginUIView.TYPE_MODIFY_PASSWORD) {
            intentPhoneNumber = phoneNumber
            setPhone(intentPhoneNumber)
        }

        tvHasQuestion.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                IntentUtils.startFeedbackWebPageActivity(mActivity, null)
                ButtonClickLogHelper.clickClickProblem(mActivity.pageName, mActivity.pageRefer)
            }
        })

        // The last argument is true only for the dynamic-password type. The checkable flag comes
        // from shared preferences.
        userAgreementView.initialData(mActivity, mActivity.pageName,
                SharedPrefTipUtils.userAgreeProtocolCheckable, (type == LoginUIView.TYPE_DYNAMIC_PASSWORD))
        setupSkip()
        // Runs after the per-type setup near the top of the method, which had made this view
        // visible. So third-party binding hides the question link again here.
        if (type == LoginUIView.TYPE_BIND_THIRD_PART) {
            tvHasQuestion.setVisible(false)
        }

        val inputPhoneOnClickListener = object : OnClickListener {
            override fun onClick(v: View?) {
                phoneNumberClickAction?.call(type)
            }
        }

        // The phone callback fires both when the field gains focus and when it is clicked, so both
        // ways of entering the field reach the host.
        etPhoneNumber.setOnFocusChangeListener(object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (v === etPhoneNumber) {
                    if (hasFocus) {
                        inputPhoneOnClickListener.onClick(v)
                    }
                }
            }
        })

        etPhoneNumber.setOnClickListener(inputPhoneOnClickListener)
    }

    /**
     * Every view is looked up from the given root. A missing ID fails at the assignment into the
     * non-null lateinit field.
     */
    private fun assignViews(view: View) {
        tvBack = view.findViewById(R.id.left_btn)
        skipView = view.findViewById(R.id.skip)
        tvTitle = view.findViewById(R.id.tv_title_tip)
        etPhoneNumber = view.findViewById(R.id.et_user_name)
        ivClearPhoneNumber = view.findViewById(R.id.iv_clear_user_name)
        etInputCode = view.findViewById(R.id.login_bind_et_identify)
        tvInputCodeResend = view.findViewById(R.id.login_bind_tv_identify_right_text)
        btnFinish = view.findViewById(R.id.login_button)
        tvHasQuestion = view.findViewById(R.id.tv_has_question)
        passwordLayout = view.findViewById(R.id.password_layout)
        identifyLayout = view.findViewById(R.id.login_bind_rl_identify_layout)
        newAccountHintView = view.findViewById(R.id.login_bind_tv_hint_below_password)
        passwordEdit = view.findViewById(R.id.login_bind_et_password_input)
        userAgreementView = view.findViewById(R.id.user_agreement_view)
        tvBindPhoneTips = view.findViewById(R.id.tv_bind_phone_tips)
    }

    /**
     * The skip action logs a bind-later click, sets RESULT_OK and then leaves through
     * onBackPressed. The caller therefore sees success even though no phone was bound.
     */
    private fun setupSkip() {
        if (canSkip()) {
            skipView.setVisible(true)
            skipView.noDoubleClick(object : Action1<Void> {
                override fun call(t: Void?) {
                    ButtonClickLogHelper.clickBindLater(mActivity.pageName)
                    mActivity.setResult(Activity.RESULT_OK)
                    mActivity.onBackPressed()
                }

            })
        } else {
            skipView.setVisible(false)
        }
    }

    private fun canSkip(): Boolean {
        return couldSkip
    }


    /**
     * Masks an 11-digit number by keeping the first three and last four digits, e.g. "13812345678"
     * becomes "138****5678", then locks the field. Input shorter than 11 returns without touching
     * the field. Any characters past index 10 are dropped.
     */
    private fun setPhone(phone: String?) {
        val buffer = StringBuilder()
        phone?.run {
            if (length < 11) return
            buffer.append(phone.substring(0, 3)).append("****").append(phone.substring(7, 11))
            etPhoneNumber.setText(buffer.toString())
            etPhoneNumber.setEnabled(false)
        }
    }

    fun resetPhonePassword() {
        etPhoneNumber.setText("")
        etInputCode.setText("")
    }

    /**
     * Runs on every edit and when the ticker finishes. It uses the two-argument checks, while the
     * click handlers use the one-argument forms. Resend needs a valid phone and no countdown
     * running. Finish needs a valid phone and a valid code.
     */
    private fun checkInputValues() {
        val phone = if (type != LoginUIView.TYPE_MODIFY_PASSWORD) etPhoneNumber.text.toString() else intentPhoneNumber
        val isPhoneValid = checkPhoneNumber(phone, false)
        val isSending: Boolean = sendCodeStatus == 1 // 时间计数中
        tvInputCodeResend.setEnabled(isPhoneValid && !isSending)
        val isCodeValid = checkCode(etInputCode.text.toString(), false)
        btnFinish.setEnabled(isPhoneValid && isCodeValid)
    }


    /**
     * Focus moves to the code field before the request is sent. TYPE_DYNAMIC_PASSWORD asks for a
     * dynamic password, and the other types ask for a captcha with a purpose string. A type
     * matching none of these sends nothing.
     */
    private fun onInputCodeResendClick() {
        val phone = if (type != LoginUIView.TYPE_MODIFY_PASSWORD) etPhoneNumber.text.toString() else intentPhoneNumber
        if (!checkPhoneNumber(phone)) return

        etInputCode.requestFocus()
        if (type == LoginUIView.TYPE_WITHDRAW) {
            sendCaptchaForWithdraw(phone)
        } else if (type == LoginUIView.TYPE_BIND_THIRD_PART || type == LoginUIView.TYPE_BIND_THIRD_PART_ADD_PASSWORD) {
            sendCaptchaToBind(phone)
        } else if (type == LoginUIView.TYPE_MODIFY_PASSWORD || type == LoginUIView.TYPE_RESET_PASSWORD) {
            sendCaptchaForPassword(phone)
        } else if (type == LoginUIView.TYPE_DYNAMIC_PASSWORD) {
            requestDynamicPassword(phone)
        }
    }

    /**
     * The handler is tied to the activity's lifecycle through the PageLifecycle cast, which throws
     * if mActivity does not implement it. On success the countdown starts through restoreTicker.
     * Server errors are shown as a toast and marked handled before the default handling runs.
     */
    private fun requestDynamicPassword(phone: String) {
        val handler: SimpleJsonResponseHandler = object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle {
                return mActivity as PageLifecycle
            }

            override fun success() {
                restoreTicker()
                ToastUtils.show(R.string.dynamic_password_sent_please_receiver)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        }
        ThirdPartLoginHttpAgent.requestDynamicPassword(phone, handler)
    }

    /**
     * Same handler shape as the dynamic-password request, but it calls sendCaptcha with the
     * purpose string "bind_phone".
     */
    private fun sendCaptchaToBind(phone: String) {
        val handler: SimpleJsonResponseHandler = object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle {
                return mActivity as PageLifecycle
            }

            override fun success() {
                restoreTicker()
                ToastUtils.show("验证码已发送，请查收")
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        }
        ThirdPartLoginHttpAgent.sendCaptcha(phone, "bind_phone", handler)
    }

    /**
     * Serves both modify and reset password, with the purpose string "change_password".
     */
    private fun sendCaptchaForPassword(phone: String) {
        val handler: SimpleJsonResponseHandler = object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle {
                return mActivity as PageLifecycle
            }

            override fun success() {
                restoreTicker()
                ToastUtils.show("验证码已发送，请查收")
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        }
        ThirdPartLoginHttpAgent.sendCaptcha(phone, "change_password", handler)
    }

    /**
     * Checks in order: phone, then code, then the agreement checkbox. The first failure stops the
     * action. Withdraw and plain third-party binding both go through the base bindMobile with the
     * page name.
     */
    private fun onBtnFinishClick() {
        val phone = if (type != LoginUIView.TYPE_MODIFY_PASSWORD) etPhoneNumber.getText().toString() else intentPhoneNumber
        if (!checkPhoneNumber(phone)) return

        val code = etInputCode.text.toString()
        if (!checkCode(code)) return

        if (!userAgreementView.getCheckState()) {
            ToastUtils.showLowerCenter("尚未同意“用户协议”和“隐私政策”")
            return
        }

        if (type == LoginUIView.TYPE_WITHDRAW) {
            bindMobile(code, phone, mActivity.pageName)
        } else if (type == LoginUIView.TYPE_BIND_THIRD_PART) {
            bindMobile(code, phone, mActivity.pageName)
        } else if (type == LoginUIView.TYPE_BIND_THIRD_PART_ADD_PASSWORD) {
            bindMobileForThirdPartAddPassword(code, phone)
        } else if (type == LoginUIView.TYPE_MODIFY_PASSWORD || type == LoginUIView.TYPE_RESET_PASSWORD) {
            checkCaptcha(phone, code)
        } else if (type == LoginUIView.TYPE_DYNAMIC_PASSWORD) {
            loginWithDynamicPassword(phone, code)
        }
    }

    /**
     * This handler sets no lifecycle and no error override, so failures get only the default
     * handling. isLogin is set on the entity before it is passed to loginSuccessCallBack.
     */
    private fun loginWithDynamicPassword(phone: String, code: String) {
        val handler: JsonResponseHandler<LoginEntity> = object : JsonResponseHandler<LoginEntity>() {
            override fun success(response: LoginEntity) {
                response.isLogin = true
                loginSuccessCallBack?.call(response)
            }
        }
        ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(phone, code, handler)
    }

    /**
     * A verified code opens SetPasswordActivity with FROM_RESET_PASSWORD for both modify and
     * reset, then finishes this screen.
     */
    private fun checkCaptcha(phone: String, code: String) {
        ThirdPartLoginHttpAgent.verifyCaptcha(phone, code, object : SimpleJsonResponseHandler() {
            override fun success() {
                mActivity.startActivity(SetPasswordActivity.makeIntent(mActivity, phone, SetPasswordActivity.FROM_RESET_PASSWORD))
                mActivity.finish()
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                ToastUtils.show(r.errMsg)
                r.setIsHandled(true)
                super.errNoFailed(r)
            }


        })
    }

    /**
     * This method checks only that the password is non-empty. On success it logs the bind, clears
     * every account and every activity, and restarts from the splash screen so the user signs in
     * again.
     */
    internal fun bindMobileForThirdPartAddPassword(code: String, phone: String) {
        val password: String = passwordEdit.getText().toString()
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码")
            return
        }

        ThirdPartLoginHttpAgent.rebindPhoneAndSetPassword(phone, password, code, object : SimpleJsonResponseHandler() {

            override fun success() {
                LogFacade.bindPhoneNumberDone(mActivity.pageName, mActivity.pageRefer, true)
                ToastUtils.show("手机号绑定成功，请重新登录")
                AppUtil.clearAllAccount()
                EvviDexMethod.clearActivities()
                SplashActivity.make(mActivity, mActivity.pageName)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // errNo 4 and 9 move focus to the code field and the phone field. The toast stays
                // up in proportion to the message length: an 8-character message gives 8 * 125 =
                // 1000.
                when (r.errNo) {
                    4 -> {
                        etInputCode.requestFocus()
                        if (!TextUtils.isEmpty(r.errMsg)) {
                            ToastUtils.show(r.errMsg, r.errMsg.length * 125)
                        }
                        r.setIsHandled(true)
                    }
                    9 -> {
                        etPhoneNumber.requestFocus()
                        if (!TextUtils.isEmpty(r.errMsg)) {
                            ToastUtils.show(r.errMsg, r.errMsg.length * 125)
                        }
                        r.setIsHandled(true)
                    }
                    // On confirm it opens the conflict screen with CODE_CONFLICT and stores a
                    // continueAction that repeats this same bind with the same code and phone. On
                    // cancel it closes the activity.
                    17 -> {
                        mActivity.dialogFactory.showGotoBindConflictDialog(mActivity.pageName, object : GotoBindConflictDialogFragment.DialogListener {
                            override fun onConfirmClicked() {
                                mActivity.startActivityForResult(MobileConflictActivity.makeIntent(mActivity, phone, mActivity.pageName), CODE_CONFLICT)
                                continueAction = setContinueAction@{
                                    bindMobileForThirdPartAddPassword(code, phone)
                                }
                            }

                            override fun onCancelClicked() {
                                mActivity.finish()
                            }
                        })
                    }
                }
                // Runs for every error number, the three listed and all others. It logs the failed
                // bind and marks the result handled before the default handling.
                LogFacade.bindPhoneNumberDone(mActivity.pageName, mActivity.pageRefer, false)
                r.setIsHandled(true)
                super.errNoFailed(r)
            }
        })

    }


    /**
     * Creation data is cleared only when the returned identity differs from the current user ID.
     * All accounts are then cleared before the new entity is stored, and the screen closes.
     */
    private fun updateLoginInfoAndFinish(response: LoginEntity) {
        if (!TextUtils.equals(response.identity, AccountManager.instance().userId)) {
            AppUtil.clearCreateBloagData()
        }
        AppUtil.clearAllAccount()
        AccountManager.instance().modifyAccount(response)
        mActivity.finish()
    }

    private fun resetInputCodeResend() {
        tvInputCodeResend.setText(R.string.get_dynamic_password)
        tvInputCodeResend.setEnabled(false)
    }

    /**
     * Shows the remaining whole seconds, e.g. 59500 ms gives "59s后重试". It keeps resend disabled
     * and marks the countdown as running.
     */
    override fun onTickerTick(millisUntilFinished: Long) {
        val text: String = String.format("%ds后重试", millisUntilFinished / 1000)
        tvInputCodeResend.setText(text)
        tvInputCodeResend.setEnabled(false)
        sendCodeStatus = 1
    }

    /**
     * Sets the status before calling checkInputValues, so that check sees the countdown as over.
     * Resend is then re-enabled only if the current phone is valid.
     */
    override fun onTickerFinish() {
        sendCodeStatus = 2
        tvInputCodeResend.setText(R.string.get_dynamic_password)
        checkInputValues()
    }

    fun updateUserAgreementViewCheckable(checkable: Boolean, isRegister: Boolean) {
        userAgreementView.setViewCheckEnable(checkable, isRegister)
    }

}
