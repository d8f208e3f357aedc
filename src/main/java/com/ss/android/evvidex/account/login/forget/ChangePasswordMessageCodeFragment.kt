/*
 * Code-verification step of the reset, built on BaseMessageCodeFragment's submit, code-input and
 * error views. The input sends a code of type "change_password" and shows a progress dialog while
 * sending. Both a full-length entry and a tap on submit call verifyCode, which checks the code
 * with the server. A passed check opens ChangePasswordActivity under request code 18. When that
 * screen returns RESULT_OK, this one also finishes with RESULT_OK for ChangePasswordPhoneFragment.
 */
package com.ss.android.evvidex.account.login.forget

import android.app.Activity
import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.LoginState
import com.ss.android.evvidex.account.login.phone.BaseMessageCodeFragment
import com.ss.android.evvidex.account.login.view.LoginMessageCodeView
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

import rx.functions.Action1

class ChangePasswordMessageCodeFragment : BaseMessageCodeFragment() {

    /**
     * Guards verifyCode, which both auto-submit and the button can trigger. It is set only when a
     * request is sent. A failure clears it at once, and a success clears it after a 1 s delay.
     */
    private var mVerifying = false

    override fun initSubmitView() {
        mSubmitView?.run {
            text(mResource.getString(R.string.next_step))
            state(
                if (mCodeInputView?.numberLegal() == true) 2
                else 0
            )
            noDoubleClick(Action1<Void> { verifyCode() })
        }
    }

    override fun initInputView() {
        mCodeInputView?.initView(
            this@ChangePasswordMessageCodeFragment,
            mPhoneNumber,
            "change_password",
            object : LoginMessageCodeView.OnMessageCodeStateListener {
                override fun afterCodeChanged(code: CharSequence?) {
                    mSubmitView?.setEnabled(mCodeInputView?.numberLegal() == true)
                    // The code is verified without a tap once it reaches full length. For example,
                    // with a code length of 4, typing the fourth character triggers verifyCode.
                    if (!code.isNullOrBlank() && code.length == mCodeInputView?.getCodeLength()) {
                        verifyCode()
                    }
                }

                override fun onSendStart() {
                    mDialogFactory.showProgressDialog("", true)
                }

                override fun onSendEnd(result: IResult?) {
                    mDialogFactory.dissProgressDialog()
                    // Any result that is not a FailedResult, null included, counts as sent and
                    // hides the error.
                    if (result is FailedResult) {
                        updateErrorMessage(result)
                    } else {
                        mErrorView?.setVisible(false)
                    }
                }
            })
    }

    private fun verifyCode() {
        if (mVerifying) return
        // If the view or getCode yields null, nothing is sent and mVerifying stays false.
        mCodeInputView?.getCode()?.let {
            mVerifying = true
            ThirdPartLoginHttpAgent.verifyCaptcha(mPhoneNumber, it, object : SimpleJsonResponseHandler() {
                override fun lifecycle(): PageLifecycle? {
                    return this@ChangePasswordMessageCodeFragment
                }

                override fun success() {
                    mErrorView?.setVisible(false)

                    // 清除 view 的缓存 数据
                    LoginMessageCodeView.removeCountingForType("change_password", mPhoneNumber)

                    startActivityForResult(
                        ChangePasswordActivity.makeIntent(pageName, mPhoneNumber ?: ""),
                        18
                    )

                    // mVerifying stays true for 1000 ms, so a second tap or auto-submit cannot
                    // verify again while the next screen opens. The button is reset only if the
                    // fragment has not been destroyed.
                    mSubmitView?.postDelayed({
                        mVerifying = false
                        if (!isDestroyed()) {
                            initSubmitView()
                        }
                    }, 1000L)
                }

                override fun failed(error: FailedResult) {
                    mVerifying = false
                    error.setIsHandled(true)
                    super.failed(error)

                    updateErrorMessage(error)
                    initSubmitView()

                    val errorMessage = EvviDexMethod.getErrorResultMessage(error)
                    LogFacade.resetPasswordSuccess(LoginState.instance.isVisitor, false, errorMessage)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK closes this screen too; ChangePasswordFragment sets it after a successful
        // reset.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            activity?.run {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
