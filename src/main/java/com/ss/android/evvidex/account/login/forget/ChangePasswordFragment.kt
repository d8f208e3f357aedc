/*
 * Last step of the password reset: the user types a new password and taps submit to call
 * resetPassword with the phone number from the arguments. The submit button's state is recomputed
 * from passwordLegal on every edit and again when the request ends. On success the account is
 * cleared, a success event is logged and the activity finishes with RESULT_OK.
 * ChangePasswordMessageCodeFragment waits for that result under request code 18. On failure the
 * error message is shown inline and logged.
 */
package com.ss.android.evvidex.account.login.forget

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.view.LoginPasswordView
import com.ss.android.evvidex.account.login.view.LoginStateButtonView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

import rx.functions.Action1

@PageName("page_reset_password")
class ChangePasswordFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_change_password

    private val mPasswordView: LoginPasswordView?  by bind(R.id.change_password_v_code)
    private val mErrorView: TextView? by bind(R.id.change_password_tv_error_view)
    private val mSubmitView: LoginStateButtonView? by bind(R.id.change_password_v_submit)

    /**
     * Taken from the "phone_number" argument, and left empty if there are no arguments or the key
     * is missing.
     */
    private var mPhoneNumber: String = ""

    override fun needStayPage(): Boolean {
        return true
    }

    override fun firstLoad() {
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mPhoneNumber = it.getString("phone_number", "")
        }
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        // The submit view is set up before the input listener, so the button already has a state
        // and a click handler when the first text change arrives.
        initSubmitView()
        initInputView()
    }

    private fun initInputView() {
        mPasswordView?.let {
            it.setInputHint(
                EvviDexApplication.instance().resources.getString(
                R.string.tc_please_input_password_at_least_6)
            )
            it.textListener = object : LoginPasswordView.OnPasswordChangedListener {
                override fun onPasswordChanged(s: Editable?) {
                    // leave the button alone while a request is running (state 1)
                    if (mSubmitView?.currentState == 1) {
                        return
                    }
                    // Set to 2 when passwordLegal holds and to 0 otherwise, so the state follows
                    // each edit.
                    mSubmitView?.state(
                        if (passwordLegal()) 2
                        else 0
                    )
                }
            }
        }
    }

    private fun initSubmitView() {
        mSubmitView?.let {
            it.text(EvviDexApplication.instance().resources.getString(R.string.next_step))
            it.state(
                if (passwordLegal()) 2
                else 0
            )

            it.noDoubleClick(Action1<Void> { requestChangePassword() })
        }
    }

    private fun requestChangePassword() {
        // An empty string is sent if the view is missing, and the same value is passed as both
        // password arguments of resetPassword.
        val password = mPasswordView?.getPasswordText() ?: ""
        ThirdPartLoginHttpAgent.resetPassword(
            mPhoneNumber,
            password,
            password, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@ChangePasswordFragment
                }

                override fun success() {
                    mErrorView?.setVisible(false)
                    ToastUtils.show("您已成功修改密码，请重新登录")

                    AccountManager.clear()
                    // 埋点
                    LogFacade.resetPasswordSuccess(LoginState.instance.isVisitor, true, "")
                    activity?.run {
                        // ChangePasswordMessageCodeFragment checks for RESULT_OK under request
                        // code 18 before it closes itself. activity?.run skips this step if the
                        // fragment is no longer attached.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun failed(error: FailedResult) {
                    // The error is marked handled before super.failed, because this method shows
                    // the message in mErrorView itself.
                    error.setIsHandled(true)
                    super.failed(error)

                    mErrorView?.let {
                        it.setVisible(true)
                        val errorMessage = EvviDexMethod.getErrorResultMessage(error)
                        it.text = errorMessage
                        // The failure event is logged only when mErrorView is bound, because the
                        // call sits inside the let.
                        LogFacade.resetPasswordSuccess(LoginState.instance.isVisitor, false, errorMessage)
                    }
                }

                override fun end(result: IResult) {
                    super.end(result)
                    // initSubmitView runs again once the request ends. This recomputes the button
                    // state from whatever password is now entered and sets the click handler
                    // again.
                    initSubmitView()
                }
            })
    }

    private fun passwordLegal(): Boolean {
        val password = mPasswordView?.getPasswordText()
        // A password that is null, blank or shorter than 6 characters fails. For example, "12345"
        // gives false, six spaces give false because they are blank, and "abc123" gives true.
        return !(password.isNullOrBlank() || password.length < 6)
    }

}
