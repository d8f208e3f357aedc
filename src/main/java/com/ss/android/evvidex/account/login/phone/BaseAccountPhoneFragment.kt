/*
 * Drives a phone-number screen where the user types a number and asks for a message code.
 * initializeView wires the agreement, submit button, number input, extra login entries and
 * top-right view, and later number edits enable or disable the submit button. A submit click first
 * enforces the agreement. It then either reuses a running code countdown through
 * onCodeSendSuccess, or switches the button to its loading look and calls requestMessageCode,
 * which does nothing here and is left to subclasses. DefaultResponseHandler carries the request
 * result back, and on success or failure calls initSubmit to restore the button.
 */
package com.ss.android.evvidex.account.login.phone

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.login.view.LoginAgreementView
import com.ss.android.evvidex.account.login.view.LoginMessageCodeView
import com.ss.android.evvidex.account.login.view.LoginMoreEntryView
import com.ss.android.evvidex.account.login.view.LoginPhoneNumberView
import com.ss.android.evvidex.account.login.view.LoginStateButtonView
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller.MainConsts
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import rx.functions.Action1

/**
 * 手机号+验证码登录页登录/注册页面
 */
open class BaseAccountPhoneFragment : BackHandledFragment() {

    protected val mNumberView: LoginPhoneNumberView? by bind(R.id.login_by_phone_v_number_view)
    protected val mAgreementView: LoginAgreementView? by bind(R.id.login_by_phone_v_agreement)
    protected val mErrorView: TextView? by bind(R.id.login_by_phone_tv_error_message)
    protected val mSubmitView: LoginStateButtonView? by bind(R.id.login_by_phone_v_submit)
    protected val mLoginMoreView: LoginMoreEntryView? by bind(R.id.login_by_phone_v_more)
    protected val mTopRightTextView: TextView? by bind(R.id.login_by_phone_tv_wander_around)//右上角游客登录
    protected val mLoginTitleView: TextView? by bind(R.id.login_by_phone_tv_title)//标题
    protected val mLoginDescView: TextView? by bind(R.id.login_by_phone_tv_login_desc)//描述
    protected val mBackIconView: View? by bind(R.id.login_by_phone_iv_back)
    protected val mBottomTextView: View? by bind(R.id.login_by_phone_tv_bottom_text)

    /**
     * 验证码发送方式
     */
    open val messageCodeType = ""


    override fun getLayoutResId(): Int {
        return R.layout.fragment_login_by_phone_message
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        initAgreement()
        initSubmit()
        initInput()
        initMoreLogin()
        initTopRightView()
    }

    protected open fun initTopRightView() {
    }

    override fun firstLoad() {
    }

    protected open fun initMoreLogin() {
        // Hands the shared error text view and agreement view to the more-login entry view;
        // nothing happens when that view is absent.
        mLoginMoreView?.let {
            it.setErrorView(mErrorView)
            it.setAgreementView(mAgreementView)
        }
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun initInput() {
        mNumberView?.let {
            it.onNumberChangedListener = object : LoginPhoneNumberView.OnNumberChangedListener {
                // The numbers argument is ignored and legality is re-read from the view, so a
                // missing number view gives false and disables the button.
                override fun onNumberChanged(numbers: CharSequence?) {
                    mSubmitView?.let { submitButton ->
                        submitButton.isEnabled = mNumberView?.numberLegal() == true
                    }
                }
            }
        }
    }

    open fun onResponseError(msg: String?) {}


    open fun initSubmit() {
        mSubmitView?.let {
            val loginCode = EvviDexApplication.instance().getString(R.string.tc_get_message_code)
            it.text(loginCode)
            // State 2 is chosen for a legal number and 0 otherwise; because initSubmit also runs
            // after a request finishes, this resets the button from the loading state 1.
            it.state(
                    if (mNumberView?.numberLegal() == true)
                        2
                    else
                        0
            )
            it.noDoubleClick(Action1<Void> {
                onSubmitClick()
            })
        }
    }


    protected open fun onSubmitClick() {
        // The whole click handling sits inside this let, so with no agreement view a click does
        // nothing.
        mAgreementView?.let {
            if (
                    it.needCheck &&
                    it.privacyChecked.not()
            ) {
                mErrorView?.let {
                    it.setVisible(true)
                    it.text = "尚未同意用户协议和隐私政策"
                }
                return
            }
            // A missing number view yields an empty string, which is still checked against the
            // countdown.
            val number = mNumberView?.getNumber() ?: ""
            val countingLeft = LoginMessageCodeView
                    .checkMessageCountingLeft(
                            messageCodeType,
                            number
                    )
            // A positive count for this code type and number skips the network request and goes
            // straight to the success path; for example a result of 30 calls onCodeSendSuccess,
            // while 0 sends a new request.
            if (countingLeft > 0) {
                onCodeSendSuccess(number)
            } else {
                sendMessageRequest()
            }
        }
    }


    private fun sendMessageRequest() {
        val number = mNumberView?.getNumber() ?: ""
        updateSubmitToLoadingState()
        // Only a non-blank number reaches requestMessageCode.
        if (!number.isBlank()) {
            requestMessageCode(number)
        }
    }


    /**
     * 请求发送验证码到指定手机号
     */
    open fun requestMessageCode(number: String) {}

    /**
     * 请求发送验证码成功
     */
    open fun onCodeSendSuccess(number: String) {}


    protected open fun initAgreement() {
        mAgreementView?.let {
            // needCheck set to true is what makes onSubmitClick refuse to continue until
            // privacyChecked is true.
            it.lifecycle = this
            it.needCheck = true
        }
    }

    /**
     * Sets text and state 1 while the request is outstanding; initSubmit later restores the normal
     * text and state.
     */
    private fun updateSubmitToLoadingState() {
        mSubmitView?.let {
            it.text("发送中...")
            it.state(1)
        }
    }

    /**
     * 统一的请求验证码回调
     */
    inner class DefaultResponseHandler(private val mNumber: String) : SimpleJsonResponseHandler() {
        override fun lifecycle(): PageLifecycle? {
            // Returns the enclosing fragment as the page lifecycle for the HTTP handler.
            return this@BaseAccountPhoneFragment
        }

        override fun success() {
            // Uses the number captured when the handler was built, not the current input, so edits
            // made during the request do not change it.
            onCodeSendSuccess(mNumber)
            mSubmitView?.let {
                it.postDelayed({
                    // The one-second delayed reset is skipped once the fragment is destroyed, so
                    // views of a dead page are not touched.
                    if (!isDestroyed) {
                        initSubmit()
                    }
                }, 1000)

            }
        }

        override fun failed(r: FailedResult) {
            val errorMessage = EvviDexMethod.getErrorResultMessage(r)
            mErrorView?.let {
                it.setVisible(true)
                it.text = errorMessage
            }
            // The result is marked handled before the superclass sees it; afterwards the button is
            // reset and the subclass is told the same message that was shown.
            r.setIsHandled(true)
            super.failed(r)
            initSubmit()
            onResponseError(errorMessage)
        }
    }

    protected fun startMainActivity() {
        MainConsts.getDefaultTabAndPage { tabName, pageName ->
            Utils.hideKeyBoard(activity, 0)
            val intent = MainActivity.makeIntent(this, tabName, pageName)
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }
    }
}
