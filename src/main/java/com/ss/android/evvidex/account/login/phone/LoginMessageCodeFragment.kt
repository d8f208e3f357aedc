/*
 * Runs the second login step: it collects the SMS code for mPhoneNumber and logs in with it. The
 * input view's listener enables the submit button once the code is legal and calls tryLogin by
 * itself when the code reaches codeLength; the button calls tryLogin too. On success, tryLogin
 * hands the data to LoginState, clears the "dynamic_login" countdown for the number and finishes
 * the activity. On failure it shows and logs the error and rebuilds the submit button.
 */
package com.ss.android.evvidex.account.login.phone

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginData
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.view.LoginMessageCodeView
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("page_login_verification_code")
class LoginMessageCodeFragment : BaseMessageCodeFragment() {
    override fun initSubmitView() {
        mSubmitView?.run {
            text(mResource.getString(R.string.tc_login))
            // State is 2 when the code is already legal and 0 otherwise; tryLogin sets 1 and the
            // doing-login text, and failed calls this method again to restore them.
            state(if (mCodeInputView?.numberLegal() == true) 2 else 0)
            noDoubleClick { tryLogin() }
        }

    }

    override fun initInputView() {
        mCodeInputView?.run {
            initView(this@LoginMessageCodeFragment, mPhoneNumber, "dynamic_login", object : LoginMessageCodeView.OnMessageCodeStateListener {
                override fun afterCodeChanged(code: CharSequence?) {
                    // The enabled state comes from numberLegal on the view, not from the code text
                    // itself.
                    mSubmitView?.isEnabled = mCodeInputView?.numberLegal() == true

                    // The login is submitted automatically when a non-blank code reaches
                    // codeLength. For example, with a codeLength of 6, typing the sixth character
                    // calls tryLogin.
                    if (code?.isNotBlank() == true && code.length == mCodeInputView?.codeLength) {
                        tryLogin()
                    }
                }

                override fun onSendStart() {
                    LogFacade.sendMessageEvent("sendAgain", mPhoneNumber, "")
                    // The progress dialog opened on resend is dismissed in onSendEnd.
                    mDialogFactory.showProgressDialog("", true)
                }

                override fun onSendEnd(result: IResult?) {
                    mDialogFactory.dissProgressDialog()
                    // Only a FailedResult shows an error; any other result, including null, hides
                    // the error view.
                    if (result is FailedResult) {
                        updateErrorMessage(result)
                    } else {
                        mErrorView?.run { setVisible(this, false) }
                    }
                }
            })
        }
    }

    private fun tryLogin() {
        mCodeInputView?.run {
            // Nothing is sent when code is null. Inside this block this is the code, which is
            // passed as the dynamic password.
            code?.run {
                mSubmitView?.state(1)
                mSubmitView?.text(mResource.getString(R.string.tc_doing_login))

                ButtonClickLogHelper.clickLoginEntry(pageName, mIsVisitor, "cellphone")
                ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(mPhoneNumber, this, object : JsonResponseHandler<LoginData>() {
                    override fun success(data: LoginData) {

                        // The login is tagged as cellphone before LoginState receives it.
                        data.loginType="cellphone"

                        //登录成功 取消用户勾选的协议
                        SharedPrefTipUtils.userAgreeProtocolCheckable = false

                        // The callback given to LoginState finishes the host activity.
                        LoginState.instance.loginSuccess(this@LoginMessageCodeFragment, data) {
                            this@LoginMessageCodeFragment.activity?.finish()
                        }
                        mErrorView?.run { setVisible(this, false) }
                        // This clears the counting kept under the same type and number that
                        // initView registered.
                        LoginMessageCodeView.removeCountingForType("dynamic_login", mPhoneNumber)
                        mCodeInputView?.run { hidKeyBoard(this) }
                        // The activity finishes right away unless accountStatus is 1; in that
                        // case, only the LoginState callback finishes it.
                        if (data.accountStatus != 1) {
                            this@LoginMessageCodeFragment.activity?.finish()
                        }
                    }

                    override fun lifecycle(): PageLifecycle? = this@LoginMessageCodeFragment

                    override fun failed(r: FailedResult) {
                        // The failure is marked handled before super.failed runs. The message is
                        // then shown here, and initSubmitView resets the button text and state.
                        r.setIsHandled(true)
                        super.failed(r)
                        updateErrorMessage(r)
                        val errorResultMessage = EvviDexMethod.getErrorResultMessage(r)
                        // The failed attempt is logged through loginSuccessEvent, with the error
                        // message taken from the result.
                        LogFacade.loginSuccessEvent("cellphone", true, mIsVisitor, false, errorResultMessage)
                        initSubmitView()
                    }
                })
            }
        }
    }
}
