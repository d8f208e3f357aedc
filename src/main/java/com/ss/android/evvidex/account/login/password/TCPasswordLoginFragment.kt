/*
 * Runs the account-and-password login form. Text listeners on the account, password and
 * verify-code inputs recompute the submit button's state after each edit. Tapping submit, once the
 * agreement is checked, sends the credentials through AccountHttpAgent. A failure with errNo 11 or
 * 12 sets mNeedVerifyCode, shows the verify-code view and asks it for a code; from then on the
 * code is a required field. The submit button is in state 1 while a request runs and gets its
 * label and state back when the request ends. On success the host activity is finished with a
 * custom transition.
 */
package com.ss.android.evvidex.account.login.password

import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginData
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.forget.ChangePasswordPhoneActivity
import com.ss.android.evvidex.account.login.view.LoginAccountNameView
import com.ss.android.evvidex.account.login.view.LoginAgreementView
import com.ss.android.evvidex.account.login.view.LoginPasswordView
import com.ss.android.evvidex.account.login.view.LoginStateButtonView
import com.ss.android.evvidex.account.login.view.LoginVerifyCodeView
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.account.model.LoginImageCodeResultModel
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult
import rx.functions.Action1

@PageName("page_login_evvidex_account")
class TCPasswordLoginFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_password_login

    override fun needStayPage(): Boolean = true

    private val mAccountNameView: LoginAccountNameView? by bind(R.id.login_by_password_v_account_name)

    private val mPasswordView: LoginPasswordView? by bind(R.id.login_by_password_v_password)

    internal val mVerifyCodeView: LoginVerifyCodeView? by bind(R.id.login_by_password_v_verify_container)

    private val mSubmitView: LoginStateButtonView? by bind(R.id.login_by_password_v_submit)

    internal val mErrorView: TextView? by bind(R.id.login_by_password_tv_error_message)

    private val mForgetViewGroup: ViewGroup? by bind(R.id.login_by_password_ll_forget_password)

    private val mAgreementView: LoginAgreementView? by bind(R.id.login_by_password_v_agreement)

    /**
     * Strings come from the application's resources, so reading them does not depend on the
     * fragment still being attached to an activity.
     */
    internal val mResource: Resources by lazy {
        EvviDexApplication.instance().resources
    }

    override fun firstLoad() {
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        initInputs()
        initSubmitState()
        // Logs the forget-password click with the label "forget_pwd" and opens the phone-based
        // password change screen, passing this page's name as refer.
        mForgetViewGroup?.noDoubleClick(Action1<Void> {
            ButtonClickLogHelper.clickLoginEntry(pageName, LoginState.instance.isVisitor, null, "forget_pwd")
            startActivity(ChangePasswordPhoneActivity.makeIntent(pageName))
        })
        initAgreementView()
    }

    private fun initAgreementView() {
        mAgreementView?.let {
            it.lifecycle = this
            it.textChangeToClickToRead = true
            // With needCheck on, the submit handler refuses to log in until the privacy box is
            // checked.
            it.needCheck = true
        }
    }

    private fun initInputs() {
        // Every edit in any field recomputes the submit state, so the button reaches state 2 as
        // soon as all required fields are non-blank.
        mAccountNameView?.setTextListener(object : LoginAccountNameView.OnAccountNameChangedListener {
            override fun onAccountTextChanged(s: Editable?) {
                updateSubmitStateByCurrentInput()
            }

        })
        mPasswordView?.textListener = object : LoginPasswordView.OnPasswordChangedListener {
            override fun onPasswordChanged(s: Editable?) {
                updateSubmitStateByCurrentInput()
            }
        }
        mVerifyCodeView?.listener = object : LoginVerifyCodeView.OnVerifyCodeChangedListener {
            override fun onVerifyCodeInputChanged(s: Editable?) {
                updateSubmitStateByCurrentInput()
            }

            // While a verify code is being fetched, the button is blanked and set to state 1; the
            // check skips this when the button is already in state 1.
            override fun onVerifyCodeRequestBegin() {
                mSubmitView?.let {
                    if (it.currentState != 1) {
                        it.text("")
                        it.state(1)
                    }
                }
            }

            override fun onVerifyCodeRequestEnd(data: LoginImageCodeResultModel?, iResult: FailedResult?) {
                // initSubmitState restores the login label and recomputes the state from the
                // current input, which takes the button out of state 1.
                initSubmitState()
                // The message is shown only when there is no data and there is a failure result;
                // if both are null, the error view is left as it was.
                if (data == null && iResult != null) {
                    mErrorView?.let {
                        it.setVisible(true)
                        it.setText(EvviDexMethod.getErrorResultMessage(iResult))
                    }
                }
            }

        }
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is hidden only when the activity is finishing, not when it just goes to the
        // background.
        if (activity?.isFinishing == true) {
            view?.let {
                hidKeyBoard(it)
            }
        }
    }

    /**
     * Sets the idle label, recomputes the state and installs the debounced click handler; it runs
     * at setup and again after each verify-code request.
     */
    private fun initSubmitState() {
        mSubmitView?.let {
            val str = mResource.getString(R.string.tc_login)
            it.text(str)
            updateSubmitStateByCurrentInput()
            it.noDoubleClick(Action1<Void> {
                // If agreement is required but not given, the message is shown and no login
                // request is sent.
                if (mAgreementView?.needCheck == true && !(mAgreementView ?: throw NullPointerException()).privacyChecked) {
                    mErrorView?.let { view ->
                        view.setVisible(true)
                        view.setText("尚未同意用户协议和隐私政策")
                    }
                    return@Action1
                }
                // Clears any earlier error before a new attempt.
                mErrorView?.let { view ->
                    view.setVisible(false)
                }
                tryLogin()
            })
        }
    }

    /**
     * Example: with mNeedVerifyCode false, account "a" and password " " give noInput true because
     * the password is blank, so the state is 0. Once a code is required, all three fields must be
     * non-blank to reach state 2.
     */
    internal fun updateSubmitStateByCurrentInput() {
        mSubmitView?.let {
            val accountName = mAccountNameView?.getAccountNameText()
            val password = mPasswordView?.getPasswordText()
            val verifyCode = mVerifyCodeView?.getVerifyCodeText()
            val noInput: Boolean = if (mNeedVerifyCode) {
                accountName == null || accountName.isBlank()
                        || password == null || password.isBlank()
                        || verifyCode == null || verifyCode.isBlank()
            } else {
                accountName == null || accountName.isBlank()
                        || password == null || password.isBlank()
            }
            val newState: Int = if (noInput) {
                0
            } else {
                2
            }
            it.state(newState)
        }
    }

    /**
     * Starts false and only becomes true on an errNo 11 or 12 failure; nothing in this class sets
     * it back, so later attempts keep requiring the code.
     */
    private var mNeedVerifyCode = false
    private fun tryLogin() {
        mSubmitView?.let {
            ButtonClickLogHelper.clickLoginEntry(pageName, LoginState.instance.isVisitor, "evvidex")
            val str = mResource.getString(R.string.tc_doing_login)
            it.text(str)
            // The label switches to the in-progress text, and the button stays in state 1 until
            // end() runs.
            it.state(1)
            val accountName = mAccountNameView?.getAccountNameText() ?: ""
            val password = mPasswordView?.getPasswordText() ?: ""
            // The code text is sent only when a code is required; otherwise an empty string is
            // sent. The verify code id is read in every case.
            val verifyCode = if (mNeedVerifyCode) {
                mVerifyCodeView?.getVerifyCodeText() ?: ""
            } else {
                ""
            }
            val verifyCodeId = mVerifyCodeView?.getVerifyCodeId() ?: ""
            AccountHttpAgent.postLoginForUserName(accountName, password, verifyCodeId, verifyCode, object : JsonResponseHandler<LoginData>() {
                override fun lifecycle(): PageLifecycle? {
                    // Returns this fragment as the PageLifecycle the response handler is linked
                    // to.
                    return this@TCPasswordLoginFragment
                }

                override fun success(data: LoginData) {
                    mErrorView?.let { errorView -> errorView.setVisible(false) }
                    activity?.let { activity ->
                        data.loginType = "evvidex"
                        // loginSuccess gets a callback that finishes the activity with the
                        // alpha/bottom animation. When accountStatus is not 1, the activity is
                        // also finished here directly; when it is 1, finishing is left to that
                        // callback.
                        LoginState.instance.loginSuccess(this@TCPasswordLoginFragment, data, {
                            activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom)
                            activity.finish()
                        })
                        if (data.accountStatus != 1) {
                            activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom)
                            activity.finish()
                        }
                    }
                }

                override fun failed(failedResult: FailedResult) {
                    if (failedResult is ErrNoFailedResult) {
                        // errNo 11 or 12 switches the form into verify-code mode: the code view
                        // becomes visible and a new code is requested.
                        if (failedResult.errNo == 11 || failedResult.errNo == 12) {
                            mNeedVerifyCode = true
                            mVerifyCodeView?.let { view ->
                                view.setVisible(true)
                                view.postToGetVerifyCode()
                            }
                        }
                    }
                    val errorMsg = EvviDexMethod.getErrorResultMessage(failedResult)
                    mErrorView?.let { view ->
                        view.setVisible(true)
                        view.text = errorMsg
                    }
                    // The failure is logged as a login event with the error message. The result is
                    // then marked handled before it goes to the base handler, because the message
                    // is already shown here.
                    LogFacade.loginSuccessEvent("evvidex", true, LoginState.instance.isVisitor, false, errorMsg)
                    failedResult.setIsHandled(true)
                    super.failed(failedResult)
                }

                override fun end(iResult: IResult) {
                    // Called once the request finishes, after success or failure: it restores the
                    // login label and recomputes the state, which now includes the verify code if
                    // one became required.
                    super.end(iResult)
                    val str = mResource.getString(R.string.tc_login)
                    it.text(str)
                    updateSubmitStateByCurrentInput()
                }
            })
        }
    }
}
